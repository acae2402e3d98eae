/*
 * Shows another user's winning records. The first call to onCreateView inflates the layout, finds
 * the list view and posts a request with the stored other-user id. When the reply arrives,
 * WinListListener parses it into records and attaches a new OtherWinAdapter. The root view is
 * cached, so inflation and loading happen once per fragment instance. Later calls only detach the
 * view from its previous parent before returning it.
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
import com.jaldezo.yungou.bean.WinningRecord;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.adapter.OtherWinAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherWinFragment extends BaseTitleFragment {
    ListView winListView;
    List<WinningRecord> winList = new ArrayList<WinningRecord>();
    OtherWinAdapter winAdapter;
    private View rootView;
    // 返回数据
    public Listener<String> responseListener = new WinListListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check limits inflation, list lookup and the network request to the first call.
        // Any later view creation shows whatever the list already holds.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.other_win_fragment, container, false);
            init();
            loadWinRecords();
        }
        // Detaching is needed because a view that still has a parent cannot be added to the new
        // container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void init() {
        winListView = (ListView) rootView.findViewById(R.id.lv_otherwin_list);
    }

    public void loadWinRecords() {
        String otherUserId = PreferenceStore.getInstance(getActivity()).getOtherUserId();
        Map<String, String> body = new HashMap<String, String>();
        body.put("uid", otherUserId);
        // The request sends only uid. Its error handling and retry policy come from
        // BaseTitleFragment.
        StringParamsRequest winRecordRequest = new StringParamsRequest(Request.Method.POST, "http://shop.example/index.php/api/Buy/otherWinRecord",
                responseListener, errorListener, body);
        winRecordRequest.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(winRecordRequest, this);
    }

    private static class WinListListener implements Listener<String> {
        final OtherWinFragment fragment;

        WinListListener(OtherWinFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }

        /**
         * A code other than "200" is ignored, and the old list stays on screen. A success swaps in
         * the freshly parsed list and a new adapter built around it.
         */
        public void handleResponse(String response) {
            String code = JsonParser.getCode(response);
            if (code.equals("200")) {
                fragment.winList = JsonParser.parseWinList(response);
                fragment.winAdapter = new OtherWinAdapter(fragment.winList, fragment.getActivity(), fragment.callback);
                fragment.winListView.setAdapter(fragment.winAdapter);
                fragment.winAdapter.notifyDataSetChanged();
            }
        }
    }
}
