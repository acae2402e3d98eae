/*
 * Lists either the goods of one category or a fixed ten-goods set, chosen by the "type" argument,
 * and can add every listed item to the cart at once. onCreate reads title, cate_id and type from
 * the arguments. onCreateView inflates once, wires the views and sends one of two POST requests,
 * both answered by cateGoodsListener, which replaces goods and rebinds the list. The "all" button
 * then reads that goods list. Without a session id it writes each item to the local cart table
 * through cartDao; otherwise it sends them all to the server in one request handled by
 * cartListener.
 */
package com.jaldezo.yungou.ui.fragment.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.bean.PeriodBriefBean;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.adapter.SearchResultAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.ui.fragment.general.CartJsonBuilder;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralFragment extends BaseTitleFragment {

	private View rootView;
	private ImageView returnButton;
	private TextView nameView;
	TextView totalView;
	private TextView allButton;
	ListView goodsList;
	private String title;
	String type;
	private String cateId;
	SearchResultAdapter goodsAdapter;
	List<PeriodBriefBean> goods=new ArrayList<PeriodBriefBean>();
	public CartJsonBuilder helper = new CartJsonBuilder(getActivity());
	/**
	 * Created in onCreateView before any click can reach it, and used only when no session id is
	 * stored.
	 */
	GoodsDbHelper cartDao;//本地购物车

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getArguments();
		 if (bundle != null) {
			 title=bundle.getString("title");
			 cateId=bundle.getString("cate_id");
			 type=bundle.getString("type");
		  }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		 if (rootView == null) {
			 
			 rootView = inflater.inflate(R.layout.general_fragment, container, false);
			 init();
			 cartDao=new GoodsDbHelper(getActivity());
			 
			 // "0" loads the goods for cateId and "1" loads the ten-goods list; any other type
			 // sends no request and the list stays empty.
			 if(type.equals("0")){
				 loadCateGoods(cateId);
			 }else if(type.equals("1")){
				 loadTenGoods();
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
		
		goodsList=(ListView)rootView.findViewById(R.id.mlv_general_list);
		returnButton=(ImageView)rootView.findViewById(R.id.iv_general_return);
		nameView=(TextView)rootView.findViewById(R.id.tv_general_name);
		totalView=(TextView)rootView.findViewById(R.id.tv_general_commodity);
		allButton=(TextView)rootView.findViewById(R.id.tv_general_all);
		
		nameView.setText(title);
		
		returnButton.setOnClickListener(clickListener);
		allButton.setOnClickListener(clickListener);
		
	}
	
	public View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_general_return:
					getActivity().onBackPressed();
					break;
				case R.id.tv_general_all:
					String sessionId=PreferenceStore.getInstance(getActivity()).getSessionId();
					String uId=PreferenceStore.getInstance(getActivity()).getUserId();
					if(goods.size()>0){
					// An empty stored session id sends the items only to the local database, with
					// no server call.
					if(sessionId.equals("")){
						for (int i = 0; i < goods.size(); i++) {
							PeriodBriefBean info=goods.get(i);
							DetailedInfo detailedInfo=new DetailedInfo();
							detailedInfo.setNper_id(info.nper_id);
							detailedInfo.setSumTimes(info.sum_times);
							detailedInfo.setMinTimes(info.min_times);
							detailedInfo.setName(info.name);
							// The stored num is sum_times minus participant_num, both parsed as
							// integers; for sum_times "100" and participant_num "30" it stores
							// "70". A non-numeric value throws NumberFormatException here.
							detailedInfo.setNum(String.valueOf(Integer.valueOf(info.sum_times)-Integer.valueOf((info.participant_num))));
							detailedInfo.setImageSrc(info.image_src);
							detailedInfo.setUnitPrice(info.unit_price);
							detailedInfo.setRemainNum(info.remain_num);
							detailedInfo.setDeposerType(info.deposer_type);
							// The cart quantity of each item starts at its min_times.
							detailedInfo.setDetailedComnum(Integer.valueOf(info.min_times));
							cartDao.saveGoods(detailedInfo);
						}
						// The success message follows the loop without checking what saveGoods
						// did.
						showMsg("加入购物车成功！");
					}else{
						// With a session, each item becomes an object holding nper_id and num =
						// min_times. The whole array is sent as one cart_info string, for example
						// [{"nper_id":"5","num":"1"}] when both fields hold strings.
						JSONArray array = new JSONArray();
						try{
						for (int i = 0; i < goods.size(); i++) {
							PeriodBriefBean info=goods.get(i);
							JSONObject json=new JSONObject();
							json.put("nper_id", info.nper_id);
							json.put("num",info.min_times);
							array.put(json);
						}
						addAllToCart(uId, sessionId, array.toString());
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
					}else{
						// This message is shown when the list is empty, so pressing the button
						// before a response arrives only shows it.
						showMsg("该分类下没有商品！");
					}
					break;
				default:
					break;
				}
			
		}
	};
	
	public void loadCateGoods(String cateId){
		Map<String,String> map=new HashMap<String,String>();
		map.put("cate_id", cateId);
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, "http://api.example/index.php/api/Goods/cateGoods",cateGoodsListener, errorListener,map);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);	
	}
	
	public void loadTenGoods(){
		Map<String,String> map=new HashMap<String,String>();
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, "http://api.example/index.php/api/Goods/tenGoods",cateGoodsListener, errorListener,map);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);	
	}

	public Listener<String> cateGoodsListener = new Listener<String>() {

		@Override
		public void onResponse(String response) {
			Logger.e("十元商品："+response);
			if(JsonParser.getCode(response).equals("200")){
				// Replaces goods, so the "all" button afterwards acts on this response's items.
				goods=JsonParser.parsePeriodList(response);
				// Both branches show the list size; an empty list shows 0.
				if(goods.size()>0){
					totalView.setText(getActivity().getString(R.string.general_total,goods.size()));
				}else{
					totalView.setText(getActivity().getString(R.string.general_total,0));
				}
				goodsAdapter=new SearchResultAdapter(goods, getActivity(),callback,type);
				goodsList.setAdapter(goodsAdapter);
				goodsAdapter.notifyDataSetChanged();
			}else{
				// On a non-200 code the count shows 0, while any list bound earlier stays in
				// place.
				totalView.setText(getActivity().getString(R.string.general_total,0));
				showMsg(JsonParser.getMessage(response));
			}
		}
	};
	
	/**
	 * Sends uid, session_id and the JSON array built by the click handler as one POST; the reply
	 * goes to cartListener.
	 */
	public void addAllToCart(String uid,String sessionId,String cartInfo){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("session_id", sessionId);
		params.put("cart_info", cartInfo);
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, "http://api.example/index.php/api/Cart/allAddCart",cartListener,errorListener,params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}
	
	public Listener<String> cartListener = new Listener<String>() {

		@Override
		public void onResponse(String response) {
			if(JsonParser.getCode(response).equals("200")){
				showMsg("加入购物车成功！");
			}else{
				// The failure message is shown with a Toast directly rather than through showMsg.
				Toast.makeText(getActivity(), JsonParser.getMessage(response), Toast.LENGTH_SHORT).show();
			}

		}
	};
	
}
