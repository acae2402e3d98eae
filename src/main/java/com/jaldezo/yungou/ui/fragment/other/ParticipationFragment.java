/*
 * Shows a static layout and loads no data. The view is inflated on the first call and cached;
 * every later call detaches it from any earlier parent and returns it.
 */
package com.jaldezo.yungou.ui.fragment.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;

public class ParticipationFragment extends BaseTitleFragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.participation_fragment, container, false);
        }
        // A cached view that is still attached cannot be added to another container, so it is
        // removed first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
