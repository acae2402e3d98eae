/*
 * Caches every view NewestAdapter binds in a grid cell and is stored as the cell's tag so reuse
 * skips findViewById. The countdown and announced layouts are the pair whose visibility getView
 * switches by item status.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldezo.yungou.util.CountdownView;

public class NewestHolder {
    public TextView introView;
    public ImageView pictureView;
    public ImageView tenView;
    public TextView noView;
    public TextView usernameView;
    public TextView joinNumView;
    public TextView numberView;
    public TextView timeView;
    public RelativeLayout quanLayout;
    public LinearLayout countdownLayout;
    public LinearLayout announcedLayout;
    public CountdownView countdownView;

    final NewestAdapter outer;

    public NewestHolder(NewestAdapter adapter) {
        this.outer = adapter;
    }
}
