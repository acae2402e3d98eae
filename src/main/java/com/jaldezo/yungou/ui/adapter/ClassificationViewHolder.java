/*
 * Holds the icon and name views of one category row, created by ClassificationAdapter and kept as
 * that row's tag.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ClassificationViewHolder{
	public ImageView iconView;
    public TextView nameText;
    final ClassificationAdapter adapter;
    
    public ClassificationViewHolder(ClassificationAdapter adapter) {
        this.adapter = adapter;
    }

}
