/*
 * Loads the signed-in user's share list once, when the view is first created, and shows either the
 * list or an empty message when the server replies "144". Tapping a row opens a detail screen for
 * completed shares, or reopens the share editor for unfinished ones and waits for its result. A
 * RESULT_OK from that editor, matched by defaultCode, reloads the list with the same stored uid
 * and session id.
 */
package com.jaldezo.yungou.ui.fragment.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.ShareItem;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.ShareActivity;
import com.jaldezo.yungou.ui.ShareDetailedActivity;
import com.jaldezo.yungou.ui.adapter.SunSharingAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalShareFragment extends BaseTitleFragment {

	/**
	 * Inflated once per fragment instance; reused views skip init and the first load.
	 */
	private View rootView;
	private ImageView backButton;
	
	ListView listView;
	TextView emptyView;

	/**
	 * Replaced, not appended to, on each successful load; the row click handler reads this field
	 * when tapped, so it sees the current list.
	 */
	List<ShareItem> shares = new ArrayList<ShareItem>();
	ShareItem selectedItem;
	
	SunSharingAdapter adapter;
	
	// 用户登陆保留
	private String loginSessionId;
	private String uid;
	
	/**
	 * Request code shared by startActivityForResult in the click handler and by the check in
	 * onActivityResult.
	 */
	private final int defaultCode = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.share_sun_fragment, container, false);
			init();
			
			// 获取登陆 sessionid & uid
			loginSessionId = PreferenceStore.getInstance(getActivity()).getSessionId();
			// Read once on first creation and kept, so reloads after editing reuse these values
			// even if the stored session changes.
			uid = PreferenceStore.getInstance(getActivity()).getUserId();
			
			loadShares(uid, loginSessionId);
		}

		// A reused rootView may still belong to its old container, and adding a view that has a
		// parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	};

	public void init() {
		backButton = (ImageView) rootView.findViewById(R.id.iv_me_share_return);
		emptyView = (TextView) rootView.findViewById(R.id.tv_share_null);
		listView = (ListView) rootView.findViewById(R.id.lv_share_list);
		
		backButton.setOnClickListener(backClickListener);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or a cancelled editor leaves the list as it is.
		if(requestCode == defaultCode && resultCode == Activity.RESULT_OK) {
			Logger.error("晒但成功！");
			loadShares(uid, loginSessionId); // 刷新晒晒列表
		}
	}
	
	public View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_me_share_return:
				getActivity().onBackPressed();
				break;
			}
		}
	};
	
	// 加载个人晒晒列表
	public void loadShares(String uid, String sessionId){
		
		// The progress is closed at the start of responseListener; failures go to the inherited
		// errorListener.
		showCancelableProgress(getString(R.string.general_load));
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("session_id", sessionId);

		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, 
		        "https://mall.example/index.php/api/Buy/personalShare", responseListener, errorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}
	
	// 晒晒列表加载回调
	public Response.Listener<String> responseListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// Dismissed before the code check, so it closes for every reply code.
			dismissProgressDialog();
			String code = JsonParser.getCode(response);
			if(code.equals("200")){ // 有晒单数据
				
				listView.setVisibility(View.VISIBLE);
				
				shares = JsonParser.parseShareList(response); // 获取晒单数据
				// A new adapter is set on each success instead of the old one being updated.
				adapter = new SunSharingAdapter(shares, getActivity(), callback);
				listView.setAdapter(adapter);
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {

						selectedItem = shares.get(position);
						
						// Complete "1" opens the detail page with type "0", "0" reopens the
						// editor, and any other value does nothing.
						if(selectedItem.complete.equals("1")){ // 判断共享状态
							// 晒主页
							Intent intent = new Intent(getActivity(), ShareDetailedActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("type", "0");
							bundle.putString("share_id", shares.get(position).share_id);
							intent.putExtras(bundle);
							startActivity(intent);
						}else if(selectedItem.complete.equals("0")){
							// 继续晒但
							Intent intent = new Intent(getActivity(), ShareActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("share_id", selectedItem.share_id);
							intent.putExtras(bundle);
							// Started for a result so that a finished share comes back through
							// onActivityResult and reloads the list.
							startActivityForResult(intent, defaultCode);
						}
					}
				});
			}else if(code.equals("144")) { // 没有晒单
				// Any code other than 200 or 144 only closes the progress dialog.
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	};
	
}
