/*
 * Base fragment with a title bar above a content area: onCreateView inflates both, and the title
 * bar holds one centered view tagged "middle", which can be a TextView or an ImageView. The title
 * methods read titleBar, so onCreateView must have run first. setTitleViewType and setTitle return
 * this for chaining, and addContentView puts content into the frame.
 */
package com.jaldezo.yungou.ui.base;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldezo.yungou.R;

public class BaseTitleFragment extends BaseFragment {
    private RelativeLayout titleBar;
    public FrameLayout contentContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_base_title,
                container, false);
        // Until this runs both fields are null; addContentView then returns without adding
        // anything, while the title getters need titleBar to be set.
        titleBar = (RelativeLayout) contentView.findViewById(R.id.main_titlebar);
        contentContainer = (FrameLayout) contentView.findViewById(R.id.main_tab_content);
        // 消费触摸事件，避免传递到下层视图
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return contentView;
    }

    public BaseTitleFragment setTitleViewType(TitleViewType titleViewType) {
        // BUTTON creates nothing and leaves any current middle view in place.
        switch (titleViewType) {
            case TEXTVIEW:
                createTitleText();
                break;
            case IMAGEVIEW:
                createTitleImage();
                break;
            case BUTTON:
                break;
        }
        return this;
    }

    public void addContentView(View view) {
        if (contentContainer == null || view == null)
            return;
        contentContainer.addView(view);
    }

    public TextView getTitleTextView() {
        TextView textView;
        // The middle slot holds one view at a time: an existing TextView is reused, while an
        // ImageView that getTitleImageView put there is removed and replaced by a fresh centered
        // TextView.
        View view = titleBar.findViewWithTag("middle");
        if (view != null && view instanceof TextView) {
            textView = (TextView) view;
        } else {
            if (view != null) {
                titleBar.removeView(view);
            }
            // The view is built from the application context stored by BaseFragment and styled
            // with the black text color and the title text size, read in pixels.
            textView = new TextView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
            textView.setTag("middle");
            textView.setTextColor(getResources().getColor(R.color.color_text_black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.titlebar_title_textsize));
            titleBar.addView(textView, params);
        }
        return textView;
    }
    public BaseTitleFragment setTitle(String titleText) {
        // Calling setTitle after getTitleImageView swaps the image out for a new TextView.
        getTitleTextView().setText(titleText);
        return this;
    }

    private void createTitleText() {
        getTitleTextView();
    }

    public ImageView getTitleImageView() {
        ImageView imageView;
        // This mirrors getTitleTextView: a TextView in the slot is removed and replaced by a
        // centered ImageView that has no image or styling set.
        View view = titleBar.findViewWithTag("middle");
        if (view != null && view instanceof ImageView) {
            imageView = (ImageView) view;
        } else {
            if (view != null) {
                titleBar.removeView(view);
            }
            imageView = new ImageView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
            imageView.setTag("middle");
            titleBar.addView(imageView, params);
        }
        return imageView;
    }


    private void createTitleImage() {
        getTitleImageView();
    }
}
