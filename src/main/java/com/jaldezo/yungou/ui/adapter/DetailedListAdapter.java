/*
 * Binds cart entries to rows with a quantity stepper, a selection checkbox and a highlighted
 * remaining count, and reports changes through ItemChangeListener. A stepper change is written to
 * the entry at once. With an empty session id it also rewrites the local GoodsDbHelper record and
 * reports type "1" immediately; otherwise it posts to the modifyCartNum endpoint and reports type
 * "1" with the server's count when the reply carries code "200". A row tap reports type "2" with
 * the opposite of its stored selection, and the adapter reads the selection map but does not
 * change it after construction.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;
import com.jaldezo.yungou.view.CartModifyListener;
import com.jaldezo.yungou.view.CartModifyView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailedListAdapter extends BaseAdapter{

	Context mContext;
	/**
	 * 存放已选中的Item
	 */
	private static HashMap<Integer, Boolean> checkedStates;
	public IntentHandler cartCallback;
	private LayoutInflater inflater = null;
	/**
	 * 外界传入的Item集合
	 */
	List<DetailedInfo> items;
	GoodsDbHelper cartDb;
	
	public DetailedListAdapter(List<DetailedInfo> items, Context context, IntentHandler handler) {
		this.items = items;
		mContext = context;
		cartCallback = handler;
		inflater = LayoutInflater.from(mContext);
		checkedStates = new HashMap<Integer, Boolean>();
		cartDb = new GoodsDbHelper(mContext);
		// getView unboxes the stored Boolean for each row, so every position needs an entry before
		// binding.
		initCheckStates();
		
	}
	
	/**
	 * 初始化所有未选中状态
	 */
	private void initCheckStates() {
		for (int i = 0; i < items.size(); i++) {
			getCheckedStates().put(i, false);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	ItemChangeListener itemChangeListener;
	/**
	 * Row of the latest server-bound quantity change, read by modifyResponseListener to report the
	 * result.
	 */
	int pos;
	
	public void setItemChangeListener(ItemChangeListener listener) {
		itemChangeListener = listener;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup group) {
		DetailedViewHolder holder;
		
		if (view == null) {
			view = inflater.inflate(R.layout.bin_detailed_list_item, null);
			holder = new DetailedViewHolder(this);
			holder.nameView = (TextView) view.findViewById(R.id.tv_detailed_commodity_name);
			
			holder.picView = (ImageView) view.findViewById(R.id.iv_detailed_commodity);
			holder.tenImageView = (ImageView) view.findViewById(R.id.iv_ten_detailed);
			holder.passengersView = (TextView) view.findViewById(R.id.tv_detailed_assengers);
			holder.surplusView = (TextView) view.findViewById(R.id.tv_detailed_surplus);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb_detail_btn);
			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_detail_item);
			holder.modifyView = (CartModifyView) view.findViewById(R.id.cart_modify_view);
			view.setTag(holder);
		} else {
			holder = (DetailedViewHolder) view.getTag();
		}
		
		final DetailedInfo commodity = items.get(pos);
		final String sessionId = PreferenceStore.getInstance(mContext).getSessionId();
		Logger.e("最小数量："+commodity.minTimes);

		holder.nameView.setText(commodity.name);
		// minTimes must be a decimal string or Integer.valueOf throws; the stepper is bounded by
		// it and remainNum.
		holder.modifyView.setMinNum(Integer.valueOf(commodity.minTimes));
		holder.modifyView.setMaxNum(commodity.remainNum);
		holder.modifyView.setType(commodity.deposerType);
		holder.modifyView.setCurNum(commodity.detailedComnum);
		holder.modifyView.setNumListener(new CartModifyListener() {
			
			@Override
			public void onNumChanged(int num, int position) {
				// Written before either branch, so the list holds the new quantity even if the
				// server call later fails.
				items.get(position).detailedComnum = num;
				 if (sessionId.equals("")) {
					
					DetailedInfo info = new DetailedInfo();
					info.setNper_id(commodity.nper_id);
					info.setSumTimes(commodity.sumTimes);
					info.setMinTimes(commodity.minTimes);
					info.setName(commodity.name);
					info.setImageSrc(commodity.imageSrc);
					info.setUnitPrice(commodity.unitPrice);
					info.setRemainNum(commodity.remainNum);
					info.setDeposerType(commodity.deposerType);
					info.setDetailedComnum(num);
					// Rewrites the stored quantity from a fresh DetailedInfo; itemChangeListener
					// must already be set or the next call throws NullPointerException.
					cartDb.resetGoodsNum(info);
					itemChangeListener.onItemChanged(num, pos, "1", false);
				} else {
					String changedNum = String.valueOf(num);
					// Assigned through DetailedListAdapter.this because the parameter pos hides
					// the field.
					DetailedListAdapter.this.pos = position;
					modifyCartNum(changedNum, commodity.cartId, sessionId);
				}
			}
		}, pos);
		holder.passengersView.setText(mContext.getString(R.string.detailed_commodity_assengers, commodity.sumTimes));
		String str = mContext.getString(R.string.detailed_commodity_surplus, commodity.remainNum);
		SpannableString ss = new SpannableString(str);
		// Colours from index 3 up to two characters before the end, so a 10-character text colours
		// indices 3 to 7; the text must be at least five characters long.
		ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_blue)), 3, ss.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.surplusView.setText(ss);
		String imgSrc = commodity.imageSrc;
		if(!imgSrc.equals("")){
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.picView,
					R.drawable.watch, R.drawable.watch);
			RequestManager.getInstance().getImageLoader()
					.get(imgSrc, listener);
		}else{
			// Without a source the placeholder is set as the background, not as the image
			// drawable.
			holder.picView.setBackgroundResource(R.drawable.watch);
		}
		if(commodity.deposerType.equals("2")){
			holder.tenImageView.setVisibility(View.VISIBLE);
		}else{
			holder.tenImageView.setVisibility(View.GONE);
		}
		// The global APP.cartEditMode flag decides checkbox visibility; both branches are needed
		// for recycled rows.
		if(!APP.cartEditMode){
			holder.checkBox.setVisibility(View.GONE);
		}else{
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		holder.checkBox.setChecked(getCheckedStates().get(pos));
		holder.itemLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Logger.e(" "+String.valueOf(getCheckedStates().get(pos)));
				// Reports the inverse of the stored state with goodsNum 0: a selected row sends
				// false and an unselected one sends true.
				if(getCheckedStates().get(pos)){
					itemChangeListener.onItemChanged(0, pos, "2", false);
				}else{
					itemChangeListener.onItemChanged(0, pos, "2", true);
				}
			}
		});
		return view;
	}

	/**
	 * @return 已选中的items
	 */
	public static HashMap<Integer, Boolean> getCheckedStates() {
		return checkedStates;
	}
	
	/**
	 * Posts cart_id, num and session_id; the reply goes to modifyResponseListener.
	 */
	public void modifyCartNum(String modifiedCount, String cartId, String  sessionId){
		Map<String,String> requestParams = new HashMap<String, String>();
		requestParams.put("cart_id", cartId);
		requestParams.put("num", modifiedCount);
		requestParams.put("session_id", sessionId);
		StringParamsRequest request = new StringParamsRequest(
				Request.Method.POST, "https://shop.example/index.php/api/Cart/modifyCartNum", modifyResponseListener,
				errorListener, requestParams);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}
	
	public Response.Listener<String> modifyResponseListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			handleModifyResult(response);
		}

		private void handleModifyResult(String response) {
			if(JsonParser.getCode(response).equals("200")){
				// The count reported is the one the server returns, not the one requested.
				int num = Integer.valueOf(JsonParser.getNum(response));
				Logger.e("数量："+num);
				itemChangeListener.onItemChanged(num, pos, "1", false);
			}else{
				Toast.makeText(mContext, JsonParser.getMessage(response), Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Every error branch is empty, so a failed change gives no feedback and the entry keeps the
	 * quantity written in onNumChanged.
	 */
	public Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (error instanceof TimeoutError) {

			} else if (error instanceof ServerError) {

			} else if (error instanceof NoConnectionError) {

			}
		}
	};
	
	/**
	 * Same as the grid adapter: a 10 s first timeout, then one retry at 20 s.
	 */
	public RetryPolicy getRetryPolicy(){
		return new DefaultRetryPolicy(
		10000, 1, 1.0F);
	}
}
