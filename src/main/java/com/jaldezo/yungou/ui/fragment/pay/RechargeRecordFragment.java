/*
 * Shows the user's recharge history in a list and offers a link to the recharge screen. On first
 * view creation it posts the session and user id to the record endpoint; a 200 reply is parsed
 * into ProductBean items and bound through a new RechargeRecordAdapter. Opening RechargeActivity
 * for a result and reloading when it returns RESULT_OK keeps the list current after a successful
 * payment.
 */
package com.jaldezo.yungou.ui.fragment.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.ProductBean;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.RechargeActivity;
import com.jaldezo.yungou.ui.adapter.RechargeRecordAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 

 * @ClassName: RechargeRecordFragment 

 * @Description: 充值记录界面 

 *
 */
public class RechargeRecordFragment extends BaseTitleFragment {
	// 充值记录、去充值
	private TextView rechargeText;
	// 记录列表
	ListView recordList;
	// 充值记录列表的适配器
	RechargeRecordAdapter recordAdapter;
	// 记录的数据
	List<ProductBean> records;
	/**
	 * Cached like the recharge screen: inflated once and detached from any old parent before being
	 * returned.
	 */
	private View recordView;
	// 返回键
	private ImageView backButton;
	// 跳转到充值界面
	public final int REQUEST_RECHARGE = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (recordView == null) {
			recordView = inflater.inflate(R.layout.recharge_record_fragment,
					container, false);
			init();
			// Loading inside the null check means returning to this fragment does not refetch;
			// only onActivityResult triggers a reload.
			loadRecords();
		}
		ViewGroup vaGroup = (ViewGroup) recordView.getParent();
		if (vaGroup != null) {
			vaGroup.removeView(recordView);
		}
		return recordView;
	}

	/*
	 * 界面加载
	 */
	public void init() {
		recordList = (ListView) recordView.findViewById(R.id.lv_recharge_list);
		rechargeText = (TextView) recordView
				.findViewById(R.id.tv_record_recharge);
		backButton = (ImageView) recordView
				.findViewById(R.id.iv_recharge_record_return);
		rechargeText.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
	}

	/*
	 * 点击监听
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_record_recharge:
				// 点击实时充值
				Intent intent = new Intent(getActivity(),
						RechargeActivity.class);
				startActivityForResult(intent, REQUEST_RECHARGE);

				break;
			case R.id.iv_recharge_record_return:
				getActivity().onBackPressed();
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 请求充值记录
	 */
	@SuppressWarnings("rawtypes")
	public void loadRecords() {
		// Uses the session and user id stored at login, and the request is tagged with this
		// fragment in RequestManager.
		String session = PreferenceStore.getInstance(getActivity())
				.getSessionId();
		String userId = PreferenceStore.getInstance(getActivity()).getUserId();

		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", session);
		params.put("uid", userId);
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
				"https://shop.example/index.php/api/Order/rechargeRecord",
				responseListener, errorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	/*
	 * 充值记录监听
	 */
	public Response.Listener<String> responseListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			handleRecordsResponse(response);

		}

		public void handleRecordsResponse(String response) {
			Logger.log("充值记录：" + response);
			// Any non-200 code leaves the current list and adapter as they were, with only the log
			// line.
			if (JsonParser.getCode(response).equals("200")) {
				records = JsonParser.parseRechargeList(response);
				Logger.log("充值记录数量：" + records.size());

				// A fresh adapter is built for every successful reply rather than updating the old
				// one, so the list shows exactly the latest result.
				recordAdapter = new RechargeRecordAdapter(records,
						getActivity(), callback);
				recordList.setAdapter(recordAdapter);

				recordAdapter.notifyDataSetChanged();

			}

		}
	};

	/*
	 * 充值界面返回后刷新记录
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return reloads; a cancelled recharge leaves the list as it was.
		if (requestCode == REQUEST_RECHARGE && resultCode == Activity.RESULT_OK) {
			loadRecords();
		}
	}

}
