/*
 * Caches every view of one records row, found once at inflation and reused when the row is
 * recycled. imageRequest also keeps the image load from the last bind so the next bind can cancel
 * it.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

public class RecordsViewHolder {
    public ImageView imageView;
    public TextView nameView;
    public TextView periodNoView;
    public TextView periodView;
    public TextView winnerView;
    public TextView winnerNumberView;
    public TextView surplusView;
    public TextView totalView;
    public TextView surplusCountView;
    public Button tackedButton;
    public Button againButton;
    public ProgressBar progressBar;
    public RelativeLayout winnerContainer;
    public RelativeLayout joinContainer;
    public RelativeLayout allContainer;
    /**
     * Null until the first non-empty img_path is bound; binding an empty path leaves it as it was.
     */
    public ImageLoader.ImageContainer imageRequest;
    final LndianaRecordsAdapter owner;
    public RecordsViewHolder(LndianaRecordsAdapter owner){
        this.owner=owner;
    }
}
