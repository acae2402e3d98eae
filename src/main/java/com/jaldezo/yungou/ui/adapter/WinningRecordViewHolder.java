/*
 * Holds the views of one winning-record row. WinningRecordAdapter.getView fills it right after
 * inflating and stores it as the row's tag, and the adapter field keeps the adapter that created
 * it.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WinningRecordViewHolder {
	public  TextView commodityNameText;
	public  TextView totalWinnersText;
	public  TextView noText;
	public  TextView numberText;
	public  TextView periodText;
	public  TextView timeText;
	public  TextView recordText;
	 public ImageView commodityImage;
	 public LinearLayout itemLayout;
	 public Button actionButton;
    final WinningRecordAdapter adapter;
    
    public WinningRecordViewHolder(WinningRecordAdapter adapter) {
        this.adapter = adapter;
    }

}
