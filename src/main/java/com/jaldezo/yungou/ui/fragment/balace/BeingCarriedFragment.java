/*
 * Shows the user's records of type "done" in a swipe-to-refresh list and pages more records in as
 * the user scrolls. loadData posts the first request. On a 200 response, responseListener rebuilds
 * the adapter, resets paging and hands the list to a PageLoader, whose results arrive in
 * loadMoreListener. loadNextPage, the scroll listener and the footer clicks share page, noMoreData
 * and the footer status. The loading flag stops a pull-to-refresh from starting while a first
 * request is out.
 */
package com.jaldezo.yungou.ui.fragment.balace;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.JoinRecord;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.adapter.LndianaRecordsAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PageListener;
import com.jaldezo.yungou.util.PageLoader;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeingCarriedFragment extends BaseTitleFragment implements SwipeRefreshLayout.OnRefreshListener {
    public SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;
    ListView listView;
    List<JoinRecord> items = new ArrayList<JoinRecord>();
    LndianaRecordsAdapter adapter;
    PageLoader listLoader;
    /**
     * loadData sets this and both response listeners clear it; onRefresh skips reloading while it
     * is true.
     */
    public boolean loading = false;
    /**
     * Becomes true after an empty page and stops the scroll listener from asking for more until a
     * full reload resets it.
     */
    boolean noMoreData;
    /**
     * The last page asked of the PageLoader; it is raised before each request and lowered again
     * when one fails.
     */
    int page = 1;
    /**
     * An empty record appended after each non-empty page; while the adapter reports more,
     * onPageLoaded removes the list's last entry, which takes this footer out before new records
     * are added.
     */
    JoinRecord footerItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and the data loaded once per fragment instance; later calls reuse
        // the view, first detaching it from its old parent because a view can have only one
        // parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.being_carried_fragment, container, false);
            init();
            loadData(PreferenceStore.getInstance(getActivity()).getSessionId(), PreferenceStore.getInstance(getActivity()).getUserId());
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void init() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshlayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(R.color.holo_light_blue, R.color.holo_green, R.color.holo_pink, R.color.holo_colored);
        swipeRefreshLayout.setRefreshing(false);
        listView = (ListView) rootView.findViewById(R.id.mlv_being_list);
    }

    public void loadData(String session_id, String uid) {
        // The spinner and a progress dialog both stay up until responseListener or
        // loadErrorListener runs.
        this.loading = true;
        swipeRefreshLayout.setRefreshing(loading);
        showProgressDialog(getResources().getString(R.string.general_load), true);
        Map<String, String> params = new HashMap<>();
        params.put("session_id", session_id);
        params.put("uid", uid);
        params.put("type", "done");
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST, "https://shop.example/index.php/api/Buy/personIndiana",
                responseListener, loadErrorListener, params);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);
    }

    public Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (JsonParser.getCode(response).equals("200")) {
                dismissProgressDialog();
                // A successful reload replaces the list wholesale, so earlier pages and the old
                // footer are dropped and paging restarts from page 1.
                items = JsonParser.parseGoodsList(response);
                adapter = new LndianaRecordsAdapter(items,getActivity(),callback);
                adapter.setFooterClickListener(footClickListener);
                listView.setAdapter(adapter);
                page = 1;
                noMoreData = false;
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // load the next page once the last row is shown and the footer is not already loading
                        if (scrollState == SCROLL_STATE_IDLE &&
                                view.getLastVisiblePosition() == view.getCount() - 1 && !noMoreData && adapter.getFooterView() != null && adapter.getFooterView().getStatus() != 2) {
                            loadNextPage();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                });
                listLoader = new PageLoader(getActivity());
                listLoader.setPageListener(loadMoreListener);
                // Page 1 is requested again through the PageLoader, and its records reach
                // loadMoreListener, which appends them to this same items list.
                listLoader.loadPage(page, items,"personal","done");
            } else {
                dismissProgressDialog();
            }
            // This is reached for any response code, so a non-200 reply also ends the refresh
            // spinner.
            loading = false;
            swipeRefreshLayout.setRefreshing(loading);
        }
    };

    public Response.ErrorListener loadErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            loading = false;
            swipeRefreshLayout.setRefreshing(loading);
            // Once the loading state is cleared, the errorListener inherited from the base
            // fragment handles the failure itself.
            errorListener.onErrorResponse(volleyError);
        }
    };

    final void loadNextPage() {
        if (listLoader != null) {
            // page is raised before the request, so onPageError must undo it; for example, if page
            // 3 fails, page goes back to 2 and the next load asks for 3 again.
            page++;
            if (adapter != null) {
                // Status 2 is what the scroll listener checks, so no second page request starts
                // until this one reports back.
                adapter.setFooterStatus(2);
            }
            listLoader.loadPage(page, items, "personal", "done");
        }
    }

    public View.OnClickListener footClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.footview_button:
                    loadNextPage();
                    break;
                // A tap on the footer layout loads only when its status is 1, while a tap on the
                // footer button loads at any status.
                case R.id.foot_view_layout:
                    if (adapter != null) {
                        if (adapter.getFooterView().getStatus() == 1) {
                            loadNextPage();
                        }
                    }
                    break;
            }
        }
    };
    public PageListener loadMoreListener = new PageListener() {
        @Override
        public void onPageLoaded(List<JoinRecord> newItems) {
            if (adapter.isHasMore()) {
                // Example: with items [a, b, footer] and hasMore set, a page [c] gives [a, b, c,
                // footer], and an empty page leaves [a, b] with hasMore cleared.
                items.remove(items.get(items.size() - 1));
            }
            Logger.e("ogsllglgs  ：" + newItems.size());
            if (newItems.size() == 0) {
                noMoreData = true;
                adapter.setHasMore(false);
                adapter.notifyDataSetChanged();
            } else {
                items.addAll(newItems);
                Logger.e("ogsllglgs  ");
                footerItem = new JoinRecord();
                items.add(footerItem);
                adapter.setHasMore(true);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPageError(String msg) {
            // the failed page is asked for again by the footer's retry button
            page--;
            adapter.setFooterStatus(3);
        }
    };
    @Override
    public void onRefresh() {
        // Pulling down while a load runs only shows the spinner; no second request is sent.
        if (!this.loading) {
            loadData(PreferenceStore.getInstance(getActivity()).getSessionId(), PreferenceStore.getInstance(getActivity()).getUserId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests were added with this fragment as their tag, so all of them are dropped here and
        // no listener runs against a destroyed fragment.
        RequestManager.getInstance().cancelAll(this);
    }

}
