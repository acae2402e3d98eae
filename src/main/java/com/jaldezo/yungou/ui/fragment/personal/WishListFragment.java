/*
 * Inflates its layout once, keeps it across onCreateView calls, and detaches it from any earlier
 * parent before returning it so the same view can be added again.
 */
package com.jaldezo.yungou.ui.fragment.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;

public class WishListFragment extends BaseTitleFragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.sunsharing_fragment, container, false);
        }

        // Without this removal, re-adding a view that still has a parent throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }
}
