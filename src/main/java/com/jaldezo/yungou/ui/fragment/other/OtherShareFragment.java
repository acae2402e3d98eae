/*
 * Shows another user's share list. The first call to onCreateView inflates the layout, finds the
 * list view and posts a request that carries the stored other-user id. When the reply arrives,
 * ShareListListener parses it and puts a new adapter on the list. The root view is cached in the
 * fragment, so the layout is inflated and the request sent only once per fragment instance. Later
 * calls only take the cached view off its old parent and return it.
 */
package com.jaldezo.yungou.ui.fragment.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.ShareItem;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.adapter.SunSharingAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherShareFragment extends BaseTitleFragment {
    ListView shareListView;
    List<ShareItem> shareList = new ArrayList<ShareItem>();
    SunSharingAdapter shareAdapter;
    private View rootView;
    // 返回数据
    public Listener<String> responseListener = new ShareListListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view and starts the load. Later calls reuse the same list
        // contents and do not fetch them again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.other_share_fragment, container, false);
            init();
            loadShareList();
        }
        // The cached view may still be attached to the container it was added to last time.
        // Android refuses to add a view that already has a parent, so it is removed first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void init() {
        shareListView = (ListView) rootView.findViewById(R.id.lv_othersahre_list);
    }

    public void loadShareList() {
        String otherUserId = PreferenceStore.getInstance(getActivity()).getOtherUserId();
        Map<String, String> body = new HashMap<String, String>();
        body.put("uid", otherUserId);
        // The body has one field, uid. errorListener and getRetryPolicy come from the base class,
        // and the fragment itself is handed to RequestManager together with the request.
        StringParamsRequest shareRequest = new StringParamsRequest(Request.Method.POST, "http://shop.example/index.php/api/Buy/otherShare",
                responseListener, errorListener, body);
        shareRequest.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(shareRequest, this);
    }

    private static class ShareListListener implements Listener<String> {
        final OtherShareFragment fragment;

        ShareListListener(OtherShareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }

        /**
         * Only the code "200" changes the screen; any other code leaves the previous list and
         * adapter in place. On success the list reference is replaced rather than filled in place,
         * so a new adapter is built around the new list each time.
         */
        public void handleResponse(String response) {
            String code = JsonParser.getCode(response);
            if (code.equals("200")) {
                fragment.shareList = JsonParser.parseShareList(response);
                fragment.shareAdapter = new SunSharingAdapter(fragment.shareList, fragment.getActivity(), fragment.callback);
                fragment.shareListView.setAdapter(fragment.shareAdapter);
                fragment.shareAdapter.notifyDataSetChanged();
            }
        }
    }
}
