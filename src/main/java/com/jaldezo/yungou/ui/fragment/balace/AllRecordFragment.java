/*
 * Shows the all-records page from a layout that is inflated once and reused each time the
 * fragment's view is recreated.
 */
package com.jaldezo.yungou.ui.fragment.balace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;

public class AllRecordFragment extends BaseTitleFragment {
    private View rootView;//缓存fragment view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.all_record_fragment, container,false);
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
