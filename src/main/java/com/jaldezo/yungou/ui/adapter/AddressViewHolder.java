/*
 * Caches the views of one address row so AddressAdapter.getView looks them up once per inflated
 * row, and keeps the adapter that created it.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class AddressViewHolder {
	public  TextView nameText;
	public  TextView phoneText;
	public  TextView defaultText;
	public  TextView provinceText;
	public  TextView cityText;
	public  TextView areaText;
	public  TextView addressText;
	 public RelativeLayout rootLayout;
    final AddressAdapter adapter;
    
    public AddressViewHolder(AddressAdapter adapter) {
        this.adapter = adapter;
    }

}
