/*
 * Groups the text views, root layout and picture view of one activity row, and keeps a reference
 * to the ActivityAdapter that created it.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActivityHolder {
    public TextView introView;
    public TextView nameView;
    public TextView timeView;
    public TextView joinNumView;
    public TextView usernameView;
    public TextView numberView;
    public RelativeLayout rootLayout;
    public ImageView pictureView;

    final ActivityAdapter outer;

    public ActivityHolder(ActivityAdapter adapter) {
        this.outer = adapter;
    }
}
