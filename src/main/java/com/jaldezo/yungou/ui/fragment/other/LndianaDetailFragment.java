/*
 * Shows one period's participation record: the goods name, issue number, participant count and the
 * list of order records. For statuses other than "1" and "2" it also shows the luck number and
 * open time. onCreate reads nper_id, type and uid from the arguments. onCreateView inflates once
 * and, by type, requests either the current user's details, using the stored session and user id,
 * or another user's details, using the passed uid. Both requests share responseListener, which
 * parses the period, its orders and the total count from one response and fills the views.
 */
package com.jaldezo.yungou.ui.fragment.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.bean.PeriodBean;
import com.jaldezo.yungou.bean.OrderBean;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.adapter.LndianaDetailAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.DateFormatter;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LndianaDetailFragment extends BaseTitleFragment {

	private View rootView;
	private ImageView returnButton;
	TextView nameView;
	TextView luckNumberView;
	TextView timeView;
	TextView nperView;
	String nper_id;
	String type;
	/**
	 * The uid whose record is shown when type is "1"; type "0" takes the user id from
	 * PreferenceStore instead.
	 */
	private String otherUserId;
	TextView involvedView;
	ListView recordList;
	LndianaDetailAdapter recordAdapter;
	List<OrderBean> records;
	PeriodBean detail;
	String involvedCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getArguments();
		 if (bundle != null) {
			 nper_id=bundle.getString("nper_id");
			 type=bundle.getString("type");
			 otherUserId=bundle.getString("uid");
		  }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		 if (rootView == null) {
			 rootView = inflater.inflate(R.layout.lndiana_detail_fragment, container, false);
			 init();
			 // "0" requests the current user's record and "1" another user's; any other value
			 // sends nothing and opens no progress dialog.
			 if(type.equals("0")){
				 loadPersonalDetail();
			 }else if(type.equals("1")){
				 loadOtherDetail();
			 }
		 }
		 // Detached from any previous container so the cached view can be attached again.
		 ViewGroup parent=(ViewGroup)rootView.getParent();
		 if(parent!=null){
			 parent.removeView(rootView);
		 }
		return rootView;
	}
	
	public void init(){
		
		returnButton=(ImageView)rootView.findViewById(R.id.iv_lndiana_detail_return);
		luckNumberView=(TextView)rootView.findViewById(R.id.tv_lndiana_detail_number);
		timeView=(TextView)rootView.findViewById(R.id.tv_lndiana_detail_time);
		nperView=(TextView)rootView.findViewById(R.id.tv_lndiana_detail_nper);
		nameView=(TextView)rootView.findViewById(R.id.tv_lndiana_detail_name);
		involvedView=(TextView)rootView.findViewById(R.id.tv_lndiana_involved);
		recordList=(ListView)rootView.findViewById(R.id.lv_lndiana_detail);
		
		returnButton.setOnClickListener(clickListener);
		
	}
	
	public View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_lndiana_detail_return:
					getActivity().onBackPressed();
					break;
				default:
					break;
				}
			
		}
	};
	
	public void loadPersonalDetail(){
		showProgressDialog(getResources().getString(R.string.general_load), true);
		// Sends the stored session id and user id together with the period id.
		String sessionId=PreferenceStore.getInstance(getActivity()).getSessionId();
		String userId=PreferenceStore.getInstance(getActivity()).getUserId();
		Map<String,String> params=new HashMap<String,String>();
		params.put("session_id", sessionId);
		params.put("uid", userId);
		params.put("nper_id", nper_id);
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, "https://api.example/index.php/api/Buy/personIndianaDetails",responseListener, errorListener,params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}
	
	public void loadOtherDetail(){
		showProgressDialog(getResources().getString(R.string.general_load), true);
		Map<String,String> params=new HashMap<String,String>();
		params.put("uid", otherUserId);
		params.put("nper_id", nper_id);
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, "http://api.example/index.php/api/Buy/otherIndianaDetails",responseListener, errorListener,params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}
	
	public Listener<String> responseListener = new Listener<String>() {

		@Override
		public void onResponse(String response) {
			// The dialog is closed in both branches; a non-200 reply only closes it and shows no
			// message.
			if(JsonParser.getCode(response).equals("200")){
				dismissProgressDialog();
				detail=JsonParser.parseNperInfo(response);
				records=JsonParser.parseOrderInfoList(response);
				involvedCount=JsonParser.getTotalNum(response);
				recordAdapter=new LndianaDetailAdapter(records, getActivity(),callback, type, nper_id);
				recordList.setAdapter(recordAdapter);
				recordAdapter.notifyDataSetChanged();
				nameView.setText(detail.name);
				// Status "1" or "2" hides both the open time and the luck number. For any other
				// status, each is hidden only when its own field is an empty string.
				if(detail.status.equals("1")||detail.status.equals("2")){
					timeView.setVisibility(View.GONE);
			        luckNumberView.setVisibility(View.GONE);
				}else{
					DateFormatter dateFormatter=new DateFormatter();
					
					if(detail.luck_num.equals("")){
						luckNumberView.setVisibility(View.GONE);
					}else{
						// luck_num is parsed as an integer and combined with AppConfig.baseLuckNum
						// before being formatted. A non-numeric value throws
						// NumberFormatException.
						luckNumberView.setText(getString(R.string.personal_lndiana_luck_number, Integer.valueOf(detail.luck_num)+AppConfig.baseLuckNum+""));
					}
					
					if(detail.open_time.equals("")){
						timeView.setVisibility(View.GONE);
					}else{
						// open_time is parsed as a long and passed to DateFormatter.formatFullTime
						// for display.
						timeView.setText(getString(R.string.commodity_win_time
								,dateFormatter.formatFullTime(Long.valueOf(detail.open_time))));
					}
					
				}
				// The shown issue number is nper_id parsed as an integer and combined with
				// AppConfig.baseIssueNum, not the raw id sent in the request.
				nperView.setText(getString(R.string.newest_no, Integer.valueOf(detail.nper_id)+AppConfig.baseIssueNum));
				// involvedCount is the total-count string from the same response, shown as is.
				involvedView.setText(getString(R.string.personal_lndiana_involve, involvedCount));
				
			}else{
				dismissProgressDialog();
			}

		}
	};
	
}
