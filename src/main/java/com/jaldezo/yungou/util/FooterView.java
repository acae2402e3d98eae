/*
 * List footer that shows one of three states from an inflated layout, or hides itself. setStatus
 * takes a code: 0 hides the footer, 1 shows only the text, 2 shows the text with a progress bar,
 * and 3 shows the text with a button. Any other code only stores the value. The inner button and
 * the footer itself both forward clicks to the one listener given to setOnClickListener.
 */
package com.jaldezo.yungou.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldezo.yungou.R;

public class FooterView extends LinearLayout {

    private ProgressBar footerProgress;
    private TextView footerText;
    private Button footerButton;
    View.OnClickListener clickListener;

    private int status;

    public FooterView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Set in the constructor before init runs, since init inflates the layout with it.
     */
    private Context mContext;

    private void init() {

        // The paged lists tell a tap on the footer by this id.
        setId(R.id.foot_view_layout);
        LayoutInflater.from(mContext).inflate(R.layout.view_list_no_connect,
                this, true);

        footerProgress = (ProgressBar) findViewById(R.id.footer_loading);
        footerText = (TextView) findViewById(R.id.footview_text);
        footerButton = (Button) findViewById(R.id.footview_button);
        footerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        // Starts in state 1, visible with text only.
        setStatus(1);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Stored in a field that the inner button's listener reads, so the button's clicks go to
        // the same listener as the footer's.
        clickListener = l;
        super.setOnClickListener(clickListener);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;

        switch (status) {

            // Hiding leaves the children's visibility as last set. Each visible state resets all
            // three children, so the next call restores a consistent look.
            case 0:
                this.setVisibility(View.GONE);
                break;

            case 1:
                footerProgress.setVisibility(View.GONE);
                footerButton.setVisibility(View.GONE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText("\u70b9\u51fb\u52a0\u8f7d\u66f4\u591a");
                this.setVisibility(View.VISIBLE);
                break;

            case 2:
                footerProgress.setVisibility(View.VISIBLE);
                footerButton.setVisibility(View.GONE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText("\u6b63\u5728\u52a0\u8f7d...");
                this.setVisibility(View.VISIBLE);
                break;

            case 3:
                footerProgress.setVisibility(View.GONE);
                footerButton.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText("\u7f51\u7edc\u8fde\u63a5\u6709\u95ee\u9898");
                this.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }
}
