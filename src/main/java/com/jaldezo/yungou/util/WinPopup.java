/*
 * Builds a full-screen popup from the win_popup layout and fills it from one winning record. It
 * shows the goods name, the period and lucky number each combined with an AppConfig base value,
 * and the goods image loaded through the shared Volley ImageLoader. The close button dismisses the
 * popup, and the constructor does not show it.
 */
package com.jaldezo.yungou.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.WinningRecord;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.http.RequestManager;

/**
 * Full-screen popup telling the user which goods they have won, with a close button.
 */
public class WinPopup extends PopupWindow {

    View contentView;

    public WinPopup(Activity context, WinningRecord record) {

        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout's root LayoutParams are not applied; the width
        // and height set below decide the popup's size.
        contentView = inflater.inflate(R.layout.win_popup, null);

        ImageView goodsImage = (ImageView) contentView.findViewById(R.id.iv_win_popup_img);
        TextView nameText = (TextView) contentView.findViewById(R.id.tv_win_popup_name);
        TextView periodText = (TextView) contentView.findViewById(R.id.tv_win_popup_period);
        TextView numberText = (TextView) contentView.findViewById(R.id.tv_win_popup_number);
        Button closeButton = (Button) contentView.findViewById(R.id.btn_win_popup_close);

        // commoditynperid and winningnumber must hold decimal integers; otherwise Integer.valueOf
        // throws NumberFormatException and the popup is never built.
        nameText.setText(record.commodityname);
        // Shown period and lucky number carry the site offsets, as everywhere else in the app.
        periodText.setText(context.getString(R.string.win_popup_period,
                AppConfig.baseIssueNum + Integer.valueOf(record.commoditynperid)));
        numberText.setText(context.getString(R.string.win_popup_number,
                AppConfig.baseLuckNum + Integer.valueOf(record.winningnumber)));
        // The zero resource ids mean no placeholder or error image is set while loading or on
        // failure.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(goodsImage, 0, 0);
        RequestManager.getInstance().getImageLoader().get(record.commodityImg, listener);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take key events, so the back key reaches it and not the
        // activity; the 0xb0 alpha dims the screen to about 69% black.
        setFocusable(true);
        // Dims the screen behind, like JoinPopup.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
