/*
 * Shows the signed-in user's winning records in a pull-to-refresh list that pages in more records.
 * loadRecords posts the current page with Volley; a "200" reply replaces the list with a new
 * adapter, sets pageIndex to 1 and hands further paging to a WinRecordLoader, which reports back
 * through loadListener. More pages are asked for by scrolling to the end of the list or by the
 * footer, both through loadNextPage, which raises pageIndex before loading. While more data may
 * exist, a placeholder footer item is kept as the last element of records. isLoading stops a
 * pull-to-refresh from starting while the first-page request is still pending.
 */
package com.jaldezo.yungou.ui.fragment.personal;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.WinningRecord;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.adapter.WinningRecordAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;
import com.jaldezo.yungou.util.WinRecordCallback;
import com.jaldezo.yungou.util.WinRecordLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WinningRecordFragment extends BaseTitleFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View contentView;
    private ImageView returnButton;
    TextView emptyText;
    public SwipeRefreshLayout refreshLayout;
    ListView listView;
    List<WinningRecord> records = new ArrayList<>();
    WinningRecordAdapter adapter;
    WinRecordLoader pageLoader;
    /**
     * Page number sent to the server: 0 for the first load or a refresh, then raised by one for
     * each further page.
     */
    int pageIndex = 0;
    /**
     * True from loadRecords until its response or error arrives; onRefresh does nothing while it
     * is set.
     */
    public boolean isLoading = false;

    /**
     * 全部数据加载完毕后为true
     */
    boolean noMoreData;
    /**
     * 在list中添加的footerItem
     */
    WinningRecord footerItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated fresh on each call, and the first page is requested right away.
        contentView = inflater.inflate(R.layout.winnig_record_fragment, container, false);
        init();
        loadRecords();
        return contentView;
    }

    public void init() {
        returnButton = (ImageView) contentView.findViewById(R.id.iv_winning_return);
        emptyText = (TextView) contentView.findViewById(R.id.tv_win_record_null);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.holo_light_blue,
                R.color.holo_green, R.color.holo_pink, R.color.holo_colored);
        refreshLayout.setRefreshing(false);
        listView = (ListView) contentView.findViewById(R.id.mlv_winning_addess);

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    public void loadRecords() {
        isLoading = true;
        // Shows the refresh spinner for the whole request, including the first load.
        refreshLayout.setRefreshing(isLoading);
        String uid = PreferenceStore.getInstance(getActivity()).getUserId();
        String session_id = PreferenceStore.getInstance(getActivity()).getSessionId();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("uid", uid);
        paramMap.put("session_id", session_id);
        paramMap.put("page",""+pageIndex);
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
                "https://shop.example/index.php/api/Buy/personalWinRecord", responseListener, loadErrorListener, paramMap);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);
    }

    public Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Logger.e("中奖记录：" + response);
            String code = JsonParser.getCode(response);
            // A successful reply replaces records and builds a new adapter, so a refresh drops any
            // pages added earlier.
            if (code.equals("200")) {
                records = JsonParser.parseWinRecords(response);
                adapter = new WinningRecordAdapter(records, getActivity(), callback);
                adapter.setFooterClickListener(footClickListener);
                listView.setAdapter(adapter);
                refreshLayout.setVisibility(View.VISIBLE);
                // Page 0 has just been shown, so the next page is 1, which the loader fetches
                // straight away. A later loadNextPage then asks for page 2.
                pageIndex = 1;
                noMoreData = false;

                //设置滑动监听
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        //滑动停止并且到达末尾时预加载数据
                        if (scrollState == SCROLL_STATE_IDLE &&
                                view.getLastVisiblePosition() == view.getCount() - 1
                                && !noMoreData) {
                            //是否已经由于滑动或点击加载过一次更多,如果是就不预加载
                            if (adapter.getFooterView() != null && adapter.getFooterView().getStatus() != 2) {
                                loadNextPage();
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                });
                //初始化pageLoader
                pageLoader = new WinRecordLoader(getActivity());
                pageLoader.setCallback(loadListener);
                //预加载
                pageLoader.loadPage(pageIndex, records);
                //刷新
                adapter.notifyDataSetChanged();
            } else if (code.equals("139")) {
                // Code "139" shows the empty-state text and leaves the list as it was.
                emptyText.setVisibility(View.VISIBLE);
            }
            // The loading flag and spinner are cleared for every reply code.
            isLoading = false;
            refreshLayout.setRefreshing(false);
        }
    };

    public Response.ErrorListener loadErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            isLoading = false;
            refreshLayout.setRefreshing(false);
            // Loading state is cleared first, then the error goes to the base class's
            // errorListener.
            errorListener.onErrorResponse(volleyError);
        }
    };

    public View.OnClickListener footClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.foot_view_layout:
                    //是否已经由滑动或点击加载过一次更多
                    if (null != adapter && adapter.getFooterView().getStatus() == 1) {
                        loadNextPage();
                    }
                    break;
                case R.id.footview_button:
                    loadNextPage();
                    break;
            }
        }
    };

    //list数据加载完成后的回调
    public WinRecordCallback loadListener = new WinRecordCallback() {
        @Override
        public void showMessage(String msg) {
            // the failed page is asked for again by the footer's retry button
            pageIndex--;
            // Example: loadNextPage raised pageIndex from 2 to 3; the failure brings it back to 2
            // and sets footer status 3, so the next loadNextPage asks for page 3 again.
            adapter.setFooterStatus(3);
        }

        @Override
        public void onRecordsLoaded(List<WinningRecord> list) {
            //在list中删掉adapter的footerItem
            if (adapter.getShowFooter()) {
                // Removes the trailing footer placeholder before new rows are added, so the footer
                // stays the last element; this depends on the footer being the last item.
                records.remove(records.get(records.size() - 1));
            }
            //如果list.size==0说明这次是无数据加载，即全部数据加载完毕，所以不再显示footView
            if (list.size() == 0) {
                // Stops the scroll listener from asking for further pages.
                noMoreData = true;
                adapter.setShowFooter(false);
                adapter.notifyDataSetChanged();
            } else {
                //同步数据
                records.addAll(list);
                //放入footerItem，即更多选项卡
                footerItem = new WinningRecord();
                // A new placeholder footer item is appended after the new rows so the footer shows
                // again at the end of the list.
                records.add(footerItem);
                adapter.setShowFooter(true);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onRefresh() {
        if (!isLoading) {
            // A refresh starts again from page 0 and, on success, rebuilds the list and the
            // loader.
            pageIndex = 0;
            loadRecords();
        }
    }

    /**
     * 加载下一页
     */
    final void loadNextPage() {
        // The loader exists only after a successful first load, so calls before that do nothing.
        if (pageLoader != null) {
            pageIndex++;
            if (adapter != null) {
                // Status 2 marks a page load in progress; the scroll listener checks it to avoid
                // starting a second load.
                adapter.setFooterStatus(2);
            }
            pageLoader.loadPage(pageIndex, records);
        }
    }
}
