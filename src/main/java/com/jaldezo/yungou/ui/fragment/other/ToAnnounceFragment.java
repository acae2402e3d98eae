/*
 * Lists past draw results for one goods item whose id comes from the fragment arguments. The first
 * view creation inflates the layout, wires the back button and sends a POST for the first result
 * set. A successful reply builds the adapter, installs a scroll listener and creates the requester
 * that fetches later pages. loadMore and announceCallback share page, announceList, adapter and
 * isAllLoaded. Each new page is appended to the adapter's list, followed by an empty WinnerBean
 * that serves as the footer row.
 */
package com.jaldezo.yungou.ui.fragment.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.bean.WinnerBean;
import com.jaldezo.yungou.ui.adapter.AnnounceAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.AnnounceCallback;
import com.jaldezo.yungou.util.AnnounceRequester;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 往期开奖
 */
public class ToAnnounceFragment extends BaseTitleFragment {

    /**
     * Kept across onCreateView calls, so the layout is inflated and the first request sent only
     * once per fragment instance.
     */
    private View rootView; 
    private ImageView backButton;
    private int defaultPage = 1;
    ListView listView;
    String goodId; 
    List<WinnerBean> announceList; 
    AnnounceAdapter adapter;
    AnnounceRequester requester;
    /**
     * Empty placeholder kept as the last list entry while the footer shows; showList removes it
     * before appending a page.
     */
    WinnerBean footerItem;
    /**
     * Last page number handed to the requester: reset to 1 after each successful first load, then
     * raised by loadMore.
     */
    int page = 1;
    /**
     * Set once a page comes back empty; the scroll listener stops loading more after that.
     */
    boolean isAllLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Bundle argument = getArguments();
	if (null != argument) {
	    // Without arguments goodId stays null and is still sent as goods_id.
	    goodId = argument.getString("good_id");
	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	if (rootView == null) {
	    rootView = inflater.inflate(R.layout.to_announce_fragment, container,
		    false);
	    init();
	    loadData();
	}
	// A cached rootView may still be attached to an earlier container, and returning it while it
	// has a parent would make the container's addView throw.
	ViewGroup parent = (ViewGroup) rootView.getParent();
	if (parent != null) {
	    parent.removeView(rootView);
	}
	return rootView;
    }

    /***
     * 初始化
     */
    public void init() {
	backButton = (ImageView) rootView.findViewById(R.id.iv_announce_return);
	listView = (ListView)rootView.findViewById(R.id.lv_announce_list);
	backButton.setOnClickListener(backClickListener);
    }

    /***
     * 用Api请求数据
     */
    public void loadData() {
	showProgressDialog(getResources().getString(R.string.general_load), true);
	Map<String, String> params = new HashMap<String, String>();
	params.put("goods_id", goodId);
	StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
		"http://shop.example/index.php/api/Goods/beforeAnnounce",
		successListener, 
		errorListener,
		params);
	request.setRetryPolicy(getRetryPolicy());
	RequestManager.getInstance().addRequest(request, this);
    }

    /** 返回点击监听 */
    public OnClickListener backClickListener = new OnClickListener() {

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.iv_announce_return:
		getActivity().onBackPressed();
		break;
	    default:
		break;
	    }
	}
    };
    
    /** 刷新、设置适配器 */
    public Response.Listener<String> successListener = new Response.Listener<String>() {
	@Override
	public void onResponse(String response) {
	    dismissProgressDialog();
	    Logger.e("往期揭晓：" + response);
	    // Only code "200" fills the list; any other code just closes the dialog.
	    if(JsonParser.getCode(response).equals("200")){
		announceList = JsonParser.parseAnnounceList(response);
		adapter = new AnnounceAdapter(announceList, getActivity(),
			callback); 
		adapter.setFooterClickListener(footerClickListener);  // 设置底部viewClick事件监听
		listView.setAdapter(adapter); 
		page = 1; 
		listView.setOnScrollListener(new OnScrollListener() {
		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
			    // With 10 results plus the footer row, getCount() is 11, so loading starts when
			    // position 10 is the last visible one and the list is idle.
			    if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// 2 = 正在加载
				if (!isAllLoaded
					&& adapter.getFooterView().getStatus() != 2) { 
				    loadMore();
				}
			    }
			}
		    }

		    @Override
		    public void onScroll(AbsListView view, int firstVisibleItem,
			    int visibleItemCount, int totalItemCount){
		    }
		});
		requester = new AnnounceRequester(getActivity());
		requester.setCallback(announceCallback);
		// Requests page 1 (the first answer was page 0, asked for without a number) through the
		// requester, whose callback appends results to the list the adapter already holds.
		requester.load(page, announceList, goodId);
	    }
	}
    };


    /** 底部点击监听*/
    public OnClickListener footerClickListener = new OnClickListener() { 
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.foot_view_layout: 
		// Tapping the footer area loads only in status 1, while the footer button loads in any
		// status.
		if (adapter != null
			&& adapter.getFooterView().getStatus() == 1) {
		    loadMore();
		}
		break;
	    case R.id.footview_button:   
		loadMore();        
	    default:
		break;
	    }
	}
    };  
 

    final void loadMore(){
	if (requester!=null) { 
	    // The page is raised before the request, so after the first page-1 request the next call
	    // asks for page 2.
	    page++;
	    if (adapter != null) {
		adapter.setFooterStatus(2);   //设置底部正在加载
	    }
	    requester.load(page, announceList, goodId);
	}
    }
    
    /** 添加新的数据 */
    public AnnounceCallback announceCallback = new AnnounceCallback() {

	@Override
	public void showList(final List<WinnerBean> list) { 
	    // While the footer shows, the last entry is the placeholder, so it is dropped to keep new
	    // results directly after the real data.
	    if (adapter.getShowFooter()) {  //移除底部
		announceList.remove(announceList.get(announceList.size() - 1)); 
	    } 
	    // An empty page marks the end and hides the footer, and the placeholder is not added back.
	    if (list.size() == 0) { 
		isAllLoaded = true; 
		adapter.setShowFooter(false);
		adapter.notifyDataSetChanged(); 
	    } else { 
		announceList.addAll(list); 
		// A fresh placeholder is added after each non-empty page, so the list ends with exactly
		// one footer entry.
		footerItem = new WinnerBean(); 
		announceList.add(footerItem);    
		adapter.setShowFooter(true); 
		adapter.notifyDataSetChanged(); 
	    }
	}

	@Override
	public void showError(String error) {
	}
    }; 
}
