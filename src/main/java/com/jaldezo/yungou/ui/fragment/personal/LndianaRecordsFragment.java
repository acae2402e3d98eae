/*
 * Shows a user's participation records in a ListView with pull-to-refresh and paging driven by a
 * footer row. On creation a stored flag picks the personal or the other-user endpoint. A "200"
 * reply replaces the records list and the adapter, resets paging to page 1 and hands the list to a
 * PageLoader, whose results come back through loadListener. Scrolling to the last row or tapping
 * the footer calls loadNextPage, and these paths share page, noMoreData and the footer status.
 */
package com.jaldezo.yungou.ui.fragment.personal;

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

/**
 * 夺宝记录
 */

public class LndianaRecordsFragment extends BaseTitleFragment implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Inflated once and reused on later onCreateView calls, so the first load runs only once per
	 * fragment instance.
	 */
	private View rootView;
	ListView listView;
	LndianaRecordsAdapter adapter;
	/**
	 * Holds the parsed records. While more pages may exist, one empty JoinRecord follows them and
	 * serves as the footer row. The whole list is replaced on each successful full load.
	 */
	List<JoinRecord> records = new ArrayList<JoinRecord>();
	
	public SwipeRefreshLayout refreshLayout;
	/**
	 * Set true only by loadPersonal, and cleared by its success or error path; onRefresh ignores
	 * swipes while it is set.
	 */
	public boolean loading = false;
	
	boolean noMoreData;
	/**
	 * Incremented before each next-page request and decremented in onPageError, so it stays at the
	 * last page that loaded.
	 */
	int page = 1; // start from 1
	/**
	 * Null until the first successful response, which keeps loadNextPage a no-op before then.
	 */
	PageLoader loader;
	
	JoinRecord footerItem;
	
	String type;
	
	// 网络请求
	public Response.Listener<String> responseListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Logger.error("夺宝记录：" + response);
			String code = JsonParser.getCode(response);
			if (code.equals("200")) {
					
				dismissProgressDialog();

				// 解析
				records = JsonParser.parseGoodsList(response);
				// A new adapter is built over the fresh list on every success, so any earlier
				// footer state is discarded.
				adapter = new LndianaRecordsAdapter(records, getActivity(), callback);
				adapter.setFooterClickListener(footerClickListener);
				listView.setAdapter(adapter);
				// Reset so paging restarts after a refresh; the next loadNextPage asks for page 2.
				page = 1;
				noMoreData = false;
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// 滑到底部且空闲时加载下一页 (2: footer 正在加载)
						if (scrollState == SCROLL_STATE_IDLE
								&& view.getLastVisiblePosition() == view.getCount() - 1
								&& !noMoreData && adapter.getFooterView() != null
								&& adapter.getFooterView().getStatus() != 2) {
							loadNextPage();
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					}
				});
				
				// Created anew on each success; page 1 is requested through it with the list just
				// parsed, and its results arrive in loadListener.
				loader = new PageLoader(getActivity());	
				loader.setPageListener(loadListener);
				loader.loadPage(page, records,type,"all");
			} else {
		
				dismissProgressDialog();
			}
			
			// Only the personal path turned the refresh indicator on, so only it is turned off
			// here, whatever the reply code was.
			if(type.equals("personal")){
				loading = false;
				refreshLayout.setRefreshing(loading);
			}
		}
		
	};
	
	/**
	 * Used only by loadPersonal: it clears the loading flag and the spinner before the inherited
	 * error handling runs.
	 */
	public Response.ErrorListener loadErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			loading = false;
			refreshLayout.setRefreshing(loading);
			errorListener.onErrorResponse(volleyError);
		}
	};
	
	public View.OnClickListener footerClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.foot_view_layout:
				// 1: footer 加载失败, 点击重试
				if (adapter != null && adapter.getFooterView().getStatus() == 1) {
					loadNextPage();
				}
				break;
			// The button retries without checking the footer status.
			case R.id.footview_button:
				loadNextPage();
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.lndiana_records_fragment, container, false);
			
			init();
			
			// Any value other than "personal" or "other" leaves the list unloaded.
			type = PreferenceStore.getInstance(getActivity()).getPersonalOrOther();
			
			if(type.equals("personal")){
				loadPersonal(PreferenceStore.getInstance(getActivity()).getSessionId(), PreferenceStore.getInstance(getActivity()).getUserId());
			}
			else if(type.equals("other")){
				loadOther(PreferenceStore.getInstance(getActivity()).getOtherUserId());
			}
		}

		// A reused rootView may still be attached to its previous container, and Android throws
		// when a view that has a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null) {
			parent.removeView(rootView);
		}
		
		return rootView;
	};
	
	public void init(){
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshlayout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorScheme(R.color.holo_light_blue, R.color.holo_green, R.color.holo_pink, R.color.holo_colored);
		refreshLayout.setRefreshing(false);		
		listView = (ListView) rootView.findViewById(R.id.mlv_personal_list);
	}
	
	
	
	/**
	 * 夺宝 - 个人
	 */
	public void loadPersonal(String session,String uid){
		loading = true;
		refreshLayout.setRefreshing(loading);
		showProgressDialog(getResources().getString(R.string.general_load), false);
			
		// Sends session_id, uid and type=all as POST form parameters; the request is tagged with
		// this fragment so onDestroy can cancel it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", session);
		params.put("uid", uid);
		params.put("type", "all");
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, 
		        "https://mall.example/index.php/api/Buy/personIndiana", responseListener, loadErrorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}
	
	/**
	 * 夺宝 - 他人
	 */
	public void loadOther(String uid){

		// Posts only uid and type=all. Unlike loadPersonal, it leaves loading and the spinner
		// untouched and sends failures straight to the inherited errorListener.
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("uid", uid);
		params.put("type", "all");
		
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, 
		        "https://mall.example/index.php/api/Buy/otherIndiana", responseListener, errorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}
	
	final void loadNextPage() {
		if(loader!=null)
		{
			// Incremented before the request: after page 1 the first call asks for page 2, and a
			// failure steps back to 1.
			page++;
		
			if (adapter!=null){
				// Status 2 marks the footer as loading, which the scroll listener checks before it
				// starts another page.
				adapter.setFooterStatus(2);
			}
			
			loader.loadPage(page, records,type,"all");
		}
		
		
	}
	
	public PageListener loadListener = new PageListener() {
		
		@Override
		public void onPageLoaded(List<JoinRecord> response) {

			// While hasMore is set, the last element is the footer placeholder, so it is dropped
			// before new rows are appended; for example, [a, b, footer] plus [c, d] becomes [a, b,
			// c, d, footer].
			if(adapter.isHasMore()){
				records.remove(records.get(records.size()-1)); // 移除footer item
			}
			Logger.error("ogsllglgs  ："+response.size());
			// An empty page ends paging until a refresh loads the list again.
			if(response.size() == 0){
				// 无更多数据
				noMoreData = true;
				// With hasMore false the footer has already been removed and is not added back, so
				// no trailing placeholder remains.
				adapter.setHasMore(false);
				adapter.notifyDataSetChanged();
			}
			else{
				records.addAll(response);
				Logger.error("ogsllglgs  ");
				// 添加footer item
				footerItem = new JoinRecord();
				records.add(footerItem);			
				
				adapter.setHasMore(true);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onPageError(String error) {
			// the failed page is asked for again by the footer's retry button
			page--;
			// Status 3 is not 2, so the scroll listener may ask for the same page again once it is
			// idle at the bottom.
			adapter.setFooterStatus(3);
		}
	};
	
	@Override
	public void onDestroy() {
		// Requests were queued with this fragment as their tag, so cancelAll(this) drops any still
		// pending, and their listeners are not called after destruction.
		super.onDestroy();
		
		// must cancel network tasks
		RequestManager.getInstance().cancelAll(this);
	}

	@Override
	public void onRefresh() {
		// Swipes during a running personal load are ignored; other-user loads never set loading,
		// so they can be restarted at any time.
		if (!loading) {
			if(type.equals("personal")){
				loadPersonal(PreferenceStore.getInstance(getActivity()).getSessionId(), PreferenceStore.getInstance(getActivity()).getUserId());
			}
			else if(type.equals("other")){
				loadOther(PreferenceStore.getInstance(getActivity()).getOtherUserId());
			}
		}
		
	}
}
