/*
 * Caches the views of one search-result row, found once when the row is inflated, so
 * SearchResultAdapter.getView can rebind a recycled row by reading this holder from the view's
 * tag.
 */
package com.jaldezo.yungou.ui.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SearchResultViewHolder {
    final SearchResultAdapter adapter;
    public TextView nameText, participationText, surplusText;
    public Button detailButton;
    public ImageView areaImage, commodityImage;
    public ProgressBar progressBar;
    public RelativeLayout abroadLayout;

    public SearchResultViewHolder(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }
}
