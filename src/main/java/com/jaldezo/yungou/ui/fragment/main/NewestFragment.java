/*
 * Shows the newest revealed lottery goods in a grid with pull-to-refresh, paging and a timed
 * reload. loadNewest posts the first request; responseListener builds a fresh adapter over
 * goodsList, adds a scroll listener and creates a LotteryGoodsLoader, whose pageListener appends
 * later pages to that same list and keeps a footer entry last. After a first page with goods, the
 * handler ticks once a second from computeCountdown's value and reloads once at zero. The loading
 * flag is set by loadNewest and cleared by either listener, so onRefresh never starts a second
 * first-page request.
 */
package com.jaldezo.yungou.ui.fragment.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.OpenResultBean;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.adapter.NewestAdapter;
import com.jaldezo.yungou.ui.base.BaseLifeCycleFragment;
import com.jaldezo.yungou.ui.base.TitleViewType;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.LotteryGoodsListener;
import com.jaldezo.yungou.util.LotteryGoodsLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最新揭晓
 *
 */
public class NewestFragment extends BaseLifeCycleFragment implements SwipeRefreshLayout.OnRefreshListener {
    NewestAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    GridView gridView;
    /**
     * Placeholder bean kept as the last element of goodsList while the adapter's footer is
     * enabled, so the grid has a row for the footer.
     */
    OpenResultBean footer;
    /**
     * Shared by the adapter and pageLoader; each successful first-page response replaces it.
     */
    List<OpenResultBean> goodsList = new ArrayList<OpenResultBean>();
    /**
     * Set once a page comes back empty or short; it stops scroll-triggered paging until the next
     * first-page response clears it.
     */
    boolean noMore;


    /**
     * 获取夺宝商品列表是否正在加载
     */
    boolean loading = false;
    /**
     * Sent as the offset parameter of every first-page request; nothing here changes it.
     */
    private int offset = 1;

    // 以下成员处理分页加载功能
    LotteryGoodsLoader pageLoader;

    /**
     * Next page number handed to pageLoader.
     */
    int pageIndex = 1;

    private View view;
    /**
     * Lets the countdown reload fire only once; onRefresh clears it again.
     */
    boolean countdownLoaded = false;
    /**
     * Milliseconds left before the timed reload; the handler lowers it by 1000 per tick.
     */
    int countdown;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) { //fragment被创建调用的事件
        // The view tree is built and the first load started only on the first call; later calls
        // reuse rootView.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            view = inflater.inflate(R.layout.newest_fragment, container, false);
            setTitleViewType(TitleViewType.TEXTVIEW)
                    .setTitle(this.getResources().getString(R.string.tab_newest))
                    .addContentView(view);
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshlayout);
            refreshLayout.setOnRefreshListener(this);

            refreshLayout.setRefreshing(true);
            // 设置进度动画的颜色, 使用颜色资源;
            refreshLayout.setColorScheme(R.color.holo_light_blue,  //浅蓝色
                    R.color.holo_green, R.color.holo_pink,R.color.holo_colored);
            refreshLayout.setRefreshing(false);

            gridView = (GridView) view.findViewById(R.id.mgv_newest);
            loadNewest();
        }
        // A View can have only one parent, so the cached rootView is detached from its old
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) parent.removeView(rootView);
        return rootView;
    }

    public Response.Listener<String> responseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            String code = JsonParser.getCode(response);
            Logger.e("最新揭晓：" + response);

            // Only code "200" counts as success; any other code shows the server's message
            // instead.
            if (code.equals("200")) {
                dismissProgressDialog();

                goodsList = JsonParser.parseLuckyList(response);

                // A new adapter is made for each first-page response, so footer state from earlier
                // pages is dropped.
                adapter = new NewestAdapter(goodsList, getActivity(), callback);
                adapter.setOnFooterClickListener(footClickListener);
                gridView.setAdapter(adapter);
                // The first response is page 1 and is already shown, so paging continues from page
                // 2, with more pages possible again.
                pageIndex = 2;
                noMore = false;

                gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int
                            scrollState) {
                        // Loads only when scrolling has stopped on the last row and more pages may
                        // exist.
                        if (scrollState == SCROLL_STATE_IDLE && view
                                .getLastVisiblePosition() == view.getCount() - 1 &&
                                (!noMore)) { //滑动到底部且还有更多时加载下一页
                            // Status 2 is the one loadNextPage sets while a page is being
                            // requested, so a second request is not sent on top of it.
                            if (adapter.getFooterView().getStatus() !=
                                    2) {
                                loadNextPage();
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                    }
                });

                pageLoader = new LotteryGoodsLoader(getActivity());
                pageLoader.setCallback(pageListener);
                // Starts fetching page 2 at once, into the same list the adapter shows.
                pageLoader.reloadFromOffset(pageIndex, goodsList);

                // computeCountdown reads element 0, so it is only called on a non-empty list.
                if (goodsList.size() > 0) {
                    countdown = computeCountdown();
                    // computeCountdown returns exactly 10000 only when the largest countdown is
                    // 0, so in that case no countdown is started.
                    if (countdown != 1 * 10 * 1000) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    }
                }
            } else {
                dismissProgressDialog();
                showMsg(JsonParser.getMessage(response));
            }
            // Cleared on the error-message branch too, so a later pull can retry.
            loading = false;
            refreshLayout.setRefreshing(false);
        }
    };

    public Response.ErrorListener newestErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Error reporting is left to the base fragment's errorListener.
            errorListener.onErrorResponse(volleyError);
            // Also cleared when no response comes, so onRefresh can start a new request.
            loading = false;
            refreshLayout.setRefreshing(false);
        }
    };

    /**
     * Marks a request in flight, shows the spinner and dialog, and posts the offset; the reply
     * arrives in responseListener or newestErrorListener.
     */
    public void loadNewest() {
        loading = true;
        refreshLayout.setRefreshing(true);

        showProgressDialog(getResources().getString(R.string.general_load), true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("offset", offset + "");

        StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
                "http://mall.example/index.php/api/Goods/theLotteryGoods", responseListener, newestErrorListener, params);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);
    }

    /**
     * Does nothing until a first-page response has created pageLoader.
     */
    final void loadNextPage() {
        if (pageLoader != null) {
            // pageIndex is advanced before loading; a failed load rolls it back (onError).
            pageIndex++;
            if (adapter != null) {
                // This status makes the scroll listener skip further loads until the page arrives.
                adapter.setFooterStatus(2);
            }
            pageLoader.reloadFromOffset(pageIndex, goodsList);
        }
    }

    public View.OnClickListener footClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicking the footer area loads only in status 1, while the footer button always
            // loads.
            switch (view.getId()) {
                case R.id.foot_view_layout:
                    if (adapter != null && adapter.getFooterView().getStatus() ==
                            1) {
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

    public LotteryGoodsListener pageListener = new LotteryGoodsListener() {

        @Override
        public void onGoodsLoaded(List<OpenResultBean> list) {
            // The placeholder is taken off before the new page is added, so it never ends up among
            // the goods. For example, 20 goods plus footer and a full page of 10 gives 20, then
            // 30, then 31 with the footer added back.
            if (adapter.isFooterEnabled()) {
                goodsList.remove(goodsList.get(goodsList.size() - 1));
            }
            // An empty page ends paging and leaves no footer row.
            if (list.size() == 0) {
                // 没有更多
                noMore = true;
                adapter.setFooterEnabled(false);
                adapter.notifyDataSetChanged();
            } else if ((list.size() > 0) && (list.size() < 10)) {
                // 每页10条，但是未取够10条，认为已经没有下一页
                noMore = true;
                goodsList.addAll(list);
                adapter.setFooterEnabled(false);
                adapter.notifyDataSetChanged();
            } else {
                goodsList.addAll(list);
                footer = new OpenResultBean();
                goodsList.add(footer);
                adapter.setFooterEnabled(true);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(String error) {
            if (error.equals("\u6682\u65e0\u66f4\u591a\u301c")) {
                // no further page ("暂无更多"): the list ends as with an empty page
                onGoodsLoaded(new ArrayList<OpenResultBean>());
                return;
            }
            // the page could not be had: the footer asks for it again
            pageIndex--;
            // Adds the footer only if it is not already there, so there is at most one
            // placeholder.
            if (!adapter.isFooterEnabled()) {
                footer = new OpenResultBean();
                goodsList.add(footer);
                adapter.setFooterEnabled(true);
                adapter.notifyDataSetChanged();
            }
            // Status 3 is the one set after a failed page; it is neither 2, so scrolling can
            // retry, nor 1.
            adapter.setFooterStatus(3);
        }
    };

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Starting at 15000, the 15th tick brings it to 0 and starts the reload, about
                    // 15 s after the response.
                    countdown -= 1000;
                    if (countdown > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        // Once loaded, a countdown started by the next response runs out without
                        // loading again, until onRefresh clears the flag.
                        if (!countdownLoaded) {
                            loadNewest();
                            countdownLoaded = true;
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Takes the largest countdown of all list elements, counts each unit as 1000 ms and adds a
     * fixed 10000 ms. The list must not be empty.
     */
    public int computeCountdown() {
        int total_count = 0;
        total_count = goodsList.get(0).countdown;
        for (int i = 0; i < goodsList.size(); i++) {
            if (total_count < goodsList.get(i).countdown) {
                total_count = goodsList.get(i).countdown;
            }
        }
        // For example, a largest countdown of 5 gives 10000 + 5000 = 15000 ms.
        int ms = 1 * 10 * 1000 + (1000 * total_count);
        return ms;
    }

    @Override
    public void onRefresh() {
        // A pull while a first-page request is in flight is ignored; the spinner is stopped when
        // that request ends.
        if (!loading) {
            // Cleared so the countdown can trigger a reload again after this refresh.
            countdownLoaded = false;
            loadNewest();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // a pending countdown tick would reload the list into a detached fragment
        handler.removeMessages(1);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

}
