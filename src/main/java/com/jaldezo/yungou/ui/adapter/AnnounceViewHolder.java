/*
 * Caches the views of one winner row for AnnounceAdapter, which stores it as the row's tag and
 * reads it back when the row is recycled.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AnnounceViewHolder {
	public TextView nperText;
    public TextView timeText;
    public ImageView portraitView;
    public TextView addressText;
    public TextView userIdText;
    public TextView numberText;
    public TextView periodText;
    public TextView usernameText;
	public LinearLayout allLayout;
    final AnnounceAdapter adapter;
    public AnnounceViewHolder(AnnounceAdapter adapter) {
        this.adapter = adapter;
    }
}
