package com.jaldezo.yungou.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Subclasses must implement onShow and onHide; MainFragment calls them as it switches tabs.
 */
public abstract class BaseLifeCycleFragment extends BaseTitleFragment {
    public abstract void onShow();

    public abstract void onHide();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
