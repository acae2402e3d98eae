/*
 * Lists JoinRecord entries of type "ing" with pull-to-refresh and paging. The first view creation,
 * and each refresh, posts the session id and user id; a "200" reply replaces the list and adapter,
 * resets paging and starts PageLoader on page 1. Later pages arrive through pageListener,
 * triggered by scrolling to the bottom or by the adapter footer, and are appended ahead of a
 * placeholder row. page, noMoreData and refreshing are the shared state that keep these paths in
 * step.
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

public class AlreadyAnnouncedFragment extends BaseTitleFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    public SwipeRefreshLayout swipeRefresh;
    private View rootView;//缓存fragment view
    ListView listView;
    LndianaRecordsAdapter adapter;
    List<JoinRecord> dataList = new ArrayList<JoinRecord>();
    /**
     * True while the main request is in flight; onRefresh ignores swipes until the response or
     * error listener clears it.
     */
    public boolean refreshing = false;
    /**
     * Page last asked of PageLoader. Example: after a reply it is 1, scrolling to the bottom makes
     * it 2, and a failure there sets it back to 1, so the retry asks for page 2 again.
     */
    int page = 1;
    PageLoader pager;
    /**
     * Empty JoinRecord appended after each non-empty page to serve as the load-more row; it is
     * removed again before the next page is appended.
     */
    JoinRecord loadMoreItem;
    /**
     * Set by an empty page; it stops scroll-triggered loads until a successful reply resets it.
     */
    boolean noMoreData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.already_announced_fragment,
                    container, false);
            init();
            loadData(PreferenceStore.getInstance(getActivity()).getSessionId(),
                    PreferenceStore.getInstance(getActivity()).getUserId());
        }
        // The view is detached from any previous container because a view can have only one
        // parent; keeping the cached view also keeps the list and its data when the view is
        // recreated.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void init() {
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshlayout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorScheme(R.color.holo_light_blue,
                R.color.holo_green, R.color.holo_pink,
                R.color.holo_colored);
        swipeRefresh.setRefreshing(false);
        listView = (ListView) rootView.findViewById(R.id.mlv_alredy_list);
    }

    public void loadData(String sId, String uId) {
        refreshing = true;
        swipeRefresh.setRefreshing(refreshing);
        // The dialog is cancelable; both listeners dismiss it, the error path doing so through
        // BaseFragment.errorListener.
        showProgressDialog(getResources().getString(R.string.general_load), true);
        Map<String, String> params = new HashMap<>();
        params.put("session_id", sId);
        params.put("uid", uId);
        params.put("type", "ing");
        StringParamsRequest stringParamsRequest = new StringParamsRequest(
                Request.Method.POST,
                "https://mall.example/index.php/api/Buy/personIndiana",
                responseListener, loadErrorListener, params);
        stringParamsRequest.setRetryPolicy(getRetryPolicy());
        // The request is queued with this fragment, the same object that onDestroy passes to
        // cancelAll.
        RequestManager.getInstance().addRequest(stringParamsRequest, this);
    }

    public Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Any other code only closes the dialog and keeps the old list and adapter.
            if (JsonParser.getCode(response).equals("200")) {
                // parse data
                dismissProgressDialog();
                // The whole list and adapter are replaced, so records loaded by earlier pages are
                // dropped.
                dataList = JsonParser.parseGoodsList(response);
                adapter = new LndianaRecordsAdapter(dataList,
                        getActivity(), callback);
                adapter.setFooterClickListener(footClickListener);
                listView.setAdapter(adapter);
                page = 1;
                noMoreData = false;
                // A new scroll listener is set on each successful reply and replaces the previous
                // one.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            // 判断滚动到底部
                            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                                // 状态 2 表示正在加载
                                if (!noMoreData && adapter.getFooterView() != null
                                        && adapter.getFooterView().getStatus() != 2) {
                                    loadNextPage();
                                }
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                    }
                });
                // A new PageLoader is created for each successful reply and asked for page 1 with
                // the list just shown.
                pager = new PageLoader(getActivity());
                pager.setPageListener(pageListener);
                pager.loadPage(page, dataList, "personal", "ing");
            } else {
                dismissProgressDialog();
            }
            refreshing = false;
            swipeRefresh.setRefreshing(refreshing);
        }
    };

    public Response.ErrorListener loadErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            refreshing = false;
            swipeRefresh.setRefreshing(refreshing);
            // Refresh state is cleared first, then the base handler closes the dialog and shows
            // the toast for the error type.
            errorListener.onErrorResponse(volleyError);
        }
    };

    public View.OnClickListener footClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.foot_view_layout:
                    // A click on the footer layout loads only in footer status 1, while the button
                    // loads whatever the status.
                    if (adapter != null
                            && adapter.getFooterView().getStatus() == 1) {
                        loadNextPage();
                    }
                    break;
                case R.id.footview_button:
                    loadNextPage();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 分页加载后的回调
     */
    public PageListener pageListener = new PageListener() {
        @Override
        public void onPageLoaded(List<JoinRecord> pageItems) {
            // 移除末尾的加载更多占位项
            if (adapter.isHasMore()) {
                dataList.remove(dataList.get(dataList.size() - 1));
            }
            Logger.log("ogsllglgs  ：" + pageItems.size());
            // An empty page marks the end, until a refresh loads the list again.
            if (pageItems.size() == 0) {
                // No placeholder is added again, so the list ends at the last real record.
                noMoreData = true;
                adapter.setHasMore(false);
                adapter.notifyDataSetChanged();
            } else {
                // Example: [a, b, placeholder] with page [c, d] becomes [a, b, c, d], then gains a
                // new placeholder.
                dataList.addAll(pageItems);
                Logger.log("ogsllglgs  ");
                loadMoreItem = new JoinRecord();
                dataList.add(loadMoreItem);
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

    final void loadNextPage() {
        // Does nothing before the first successful reply has created pager.
        if (pager != null) {
            page++;
            if (adapter != null) {
                // Footer status 2 marks a load in progress; the scroll listener checks it so it
                // does not start a second request.
                adapter.setFooterStatus(2);
            }
            pager.loadPage(page, dataList, "personal", "ing");
        }
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            loadData(PreferenceStore.getInstance(getActivity()).getSessionId(),
                    PreferenceStore.getInstance(getActivity()).getUserId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks RequestManager to cancel the requests queued under this fragment, as loadData
        // queues them.
        RequestManager.getInstance().cancelAll(this);
    }
}
