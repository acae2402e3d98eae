/*
 * Caches the image view and the six text views an OtherWinAdapter row rebinds, stored as the row's
 * tag, with a link back to the adapter that built it.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class OtherWinHolder {
    public TextView nameView;
    public TextView assengersView;
    public ImageView pictureView;
    public TextView periodView;
    public TextView timeView;
    public TextView numberView;
    public TextView noView;

    final OtherWinAdapter outer;

    public OtherWinHolder(OtherWinAdapter adapter) {
        this.outer = adapter;
    }
}
