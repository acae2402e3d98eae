/*
 * Shows a list of shares, either for all goods or for one goods id depending on the "type"
 * argument, and opens ShareDetailedActivity for a tapped row. onCreate reads the arguments; the
 * first onCreateView inflates the view and sends one of two POST requests. responseListener turns
 * that reply into shareList and a new adapter, then hands later pages to a ShareRequester, reached
 * by scrolling to the end or tapping the footer. Pages come back in shareListCallback, which
 * appends to the same shareList; page, allLoaded and the footer status are checked before a
 * next-page load.
 */
package com.jaldezo.yungou.ui.fragment.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.ShareItem;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.ShareDetailedActivity;
import com.jaldezo.yungou.ui.adapter.SunSharingAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.ShareListCallback;
import com.jaldezo.yungou.util.ShareRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SunsharingFragment extends BaseTitleFragment {
	
	
	SunSharingAdapter adapter;
	ListView listView;
	private ImageView returnButton;
	private View rootView;
	List<ShareItem> shareList = new ArrayList<ShareItem>();
	
	ShareItem selectedShare;
	/**
	 * Increased before each next-page request and decreased by showError, so it names the last
	 * page that loaded.
	 */
	int page = 1;
	/**
	 * Set when a page comes back empty; only the scroll listener checks it.
	 */
	boolean allLoaded;
	private String goodsId;
	String type;	
	ShareRequester shareRequester;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// type picks the request and goodsId filters by goods; they come from the "type" and
		// "share" keys.
		Bundle bundle=getArguments();
		if(bundle!=null){
			type =bundle.getString("type");
			goodsId= bundle.getString("share"); 
		}	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView==null){
			rootView=inflater.inflate(R.layout.sunsharing_fragment, container, false);
			init();
			// Only "1" and "4" send a request; any other type leaves the list empty.
			if(type.equals("1")){
				Logger.e("全部晒单");
				loadAllShares();
			}else if(type.equals("4")){
				loadGoodsShareDetail(goodsId);
			}
		}
				
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	}	
	
	public void init(){
		listView=(ListView) rootView.findViewById(R.id.mlv_sun_share_list);
		returnButton=(ImageView) rootView.findViewById(R.id.iv_sun_return);
		returnButton.setOnClickListener(returnListener);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position,
					long arg3) {
				// position indexes shareList directly; the detail screen gets type "1" and that
				// item's share_id.
				selectedShare= shareList.get(position);
				Intent intent=new Intent(getActivity(),ShareDetailedActivity.class);
				Bundle b=new Bundle();
				b.putString("type","1");
				b.putString("share_id", shareList.get(position).share_id);
				intent.putExtras(b);
				startActivity(intent);
			}
			
		});
	}
	
	public OnClickListener returnListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_sun_return:
				getActivity().onBackPressed();
				break;
			default:
				break;
			}
		}
		
	};
	
	public void loadAllShares(){
		Map<String, String> param = new HashMap<String, String>();
		// All shares are requested with an empty parameter map.
		StringParamsRequest request = new StringParamsRequest(Method.POST, "http://mall.example/index.php/api/Buy/allShare", responseListener, errorListener, param);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}
	
	public void loadGoodsShareDetail(String goods_id){
		Map<String , String> param = new HashMap<String, String>();
		param.put("goods_id", goods_id);		
		StringParamsRequest request = new StringParamsRequest(Method.POST, "http://mall.example/index.php/api/Buy/goodsShareDetail", responseListener, errorListener, param);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}
	public Listener<String> responseListener = new Listener<String>() {

		@Override
		public void onResponse(String response) {
			Logger.e("全部晒单查询："+response);
			if(JsonParser.getCode(response).equals("200")){
				// Replaces shareList and builds a new adapter over it, then resets page to 1.
				shareList=JsonParser.parseShareList(response);
				adapter = new SunSharingAdapter( shareList,getActivity(), callback);
				adapter.setLoadMoreListener(footerClickListener);
				listView.setAdapter(adapter);
				page = 1;			
				listView.setOnScrollListener(new OnScrollListener() {
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

					}

					public void onScrollStateChanged(AbsListView view,
							int scrollState) {						
						
						// Fires only when scrolling has stopped with the adapter's last position
						// on screen.
						if (scrollState == SCROLL_STATE_IDLE
								&& view.getLastVisiblePosition() == view
										.getCount() - 1) {
							// 2 表示正在加载
							if (!allLoaded
									&& adapter.getFooterView().getStatus() != 2) {
								loadNextPage();
							}
						}

					}
				});
				shareRequester = new ShareRequester(getActivity());
				shareRequester.setCallback(shareListCallback);
				// The goods id is sent only when type is "4"; otherwise an empty string.
				shareRequester.dispatchLoad(page, shareList, type, type.equals("4") ? goodsId : "");
			}else{
				showMsg(JsonParser.getMessage(response));
			}
		}
	
	};
	
	final void loadNextPage() {
		// Before the first response there is no requester, so the page is not advanced.
		if (shareRequester == null) {
			return;
		}
		++page;
		// 设置正在加载
		if (adapter != null) {
			adapter.updateFooterStatus(2);
		}

		// Other type values still advance page but send nothing.
		if (type.equals("1")) {
			shareRequester.dispatchLoad(page, shareList, type, "");
		}else if(type.equals("4")){
			shareRequester.dispatchLoad(page, shareList, type, goodsId);
		}
	}
	
	public OnClickListener footerClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.foot_view_layout:
				if (adapter != null) {
					// Tapping the footer layout loads only when its status is 1; the
					// footview_button case below loads with no status check.
					if (adapter.getFooterView().getStatus() == 1) {
						loadNextPage();
					}
				}
				break;
			case R.id.footview_button:
				loadNextPage();
				break;
			}

		}
	};
	
	public ShareListCallback shareListCallback = new ShareListCallback(){

		@Override
		public void showList(List<ShareItem> list) {
			// When hasMore is set, the last element is the empty placeholder ShareItem appended
			// below, so it is removed before new items are added.
			if(adapter.getHasMore()){
				shareList.remove(shareList.get(shareList.size()-1));
			}
			if(list.size()==0){
				allLoaded=true;
				adapter.setHasMore(false);
				adapter.notifyDataSetChanged();
			}else{
				// Example: 10 items plus placeholder is 11; a page of 10 removes the placeholder,
				// appends 10 to reach 20, then adds a new placeholder for 21.
				shareList.addAll(list);
				selectedShare= new ShareItem();
				shareList.add(selectedShare);
				adapter.setHasMore(true);
				adapter.notifyDataSetChanged();
			}
			
		}

		@Override
		public void showError(String message) {
			// the failed page is asked for again by the footer's retry button
			page--;
			adapter.updateFooterStatus(3);
		}
		
		
	};
	
	
	
}
