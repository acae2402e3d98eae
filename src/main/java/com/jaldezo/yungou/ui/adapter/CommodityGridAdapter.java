/*
 * Fills a grid of PeriodBean items with a name, an image, a progress bar and a percentage label,
 * and handles two taps per cell. Tapping the cell layout posts its goods_id to a next-period
 * endpoint. On code "200" it opens NextCommodityActivity with the returned id under
 * "commodity_id". Tapping the button stores the item in the local GoodsDbHelper when the saved
 * session id is empty, or posts it to the server cart otherwise, then fires the optional
 * CartAnimListener. All requests share one error listener and the retry policy from
 * getRetryPolicy.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.jaldezo.yungou.bean.PeriodBean;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.NextCommodityActivity;
import com.jaldezo.yungou.ui.fragment.general.CartJsonBuilder;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommodityGridAdapter extends BaseAdapter {

	
	Context mContext;
	private List<PeriodBean> items;
	public IntentHandler cartCallback;
	GoodsDbHelper cartDb;
	public CartJsonBuilder cartJsonBuilder;
	private boolean initialized = false;

	public CommodityGridAdapter(List<PeriodBean> items, Context context, IntentHandler handler) {
		this.items = items;
		mContext = context;
		cartJsonBuilder = new CartJsonBuilder(mContext);
		cartCallback = handler;
		cartDb = new GoodsDbHelper(mContext);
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

	/**
	 * Optional; it stays null until setAnimListener is called, and the button handler checks for
	 * null before using it.
	 */
	CartAnimListener animListener;
	
	@Override
	public View getView(final int i, View view, ViewGroup arg2) {
		CommodityViewHolder holder;
		// Only a freshly inflated cell looks up its views; a recycled one reuses the holder stored
		// in its tag, so every field set below must be reset on each bind.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.commodity_gridview_item, null);
			holder = new CommodityViewHolder(this);
			holder.introView = (TextView) view.findViewById(R.id.tv_commodity_introduce);
			
			holder.picView = (ImageView) view.findViewById(R.id.iv_commodity_pic);
			holder.tenImageView = (ImageView) view.findViewById(R.id.iv_commodity_ten);
			holder.scheduleView = (TextView) view.findViewById(R.id.tv_commodity_schedule);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_commodity_progressbar);
			holder.detailButton = (Button) view.findViewById(R.id.btn_lndiana_jiondetail);
			holder.layout = (RelativeLayout) view.findViewById(R.id.rv_commodity_quan);
			view.setTag(holder);
		}else{
			holder = (CommodityViewHolder) view.getTag();
		}
		
		final PeriodBean commodity = items.get(i);
		holder.introView.setText(commodity.name);
		// progress is a fraction: "0.256" gives 25.6, which Math.floor turns into 25.0, so the
		// label reads "25.0%".
		Double percent = (Double.valueOf(commodity.progress)) * 100;
		// Both counts must be decimal strings or Integer.valueOf throws NumberFormatException; the
		// bar's maximum is the total and its fill is participant_num.
		int sumTimes = Integer.valueOf(commodity.sum_times);
		int remainTimes = Integer.valueOf(commodity.participant_num);
		holder.progressBar.setMax(sumTimes);
		holder.progressBar.setProgress(remainTimes);
		String str = mContext.getString(R.string.lndiana_schedule, Math.floor(percent) + "%");
		SpannableString ss = new SpannableString(str);
		// Colours from the fifth character to the end of the formatted text, which must be at
		// least four characters long or setSpan throws.
		ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_blue)),4,ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.scheduleView.setText(ss);
		// Both branches set visibility because a recycled cell may still show the icon from its
		// previous item.
		if(commodity.deposer_type.equals("2")){
			holder.tenImageView.setVisibility(View.VISIBLE);
		}else{
			holder.tenImageView.setVisibility(View.GONE);
		}
		holder.progressBar.setMax(Integer.valueOf(commodity.sum_times));
		if(commodity.participant_num.equals(null)){
			if(commodity.participant_num != null && commodity.participant_num.equals("null")) {
				holder.progressBar.setProgress(Integer.valueOf(commodity.participant_num));
			}
		}
		
		String imgSrc = commodity.image_src;
		// An empty source skips the network and shows the placeholder; otherwise the placeholder
		// shows while loading and again on failure.
		if(!imgSrc.equals("")){
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.picView,
					R.drawable.watch, R.drawable.watch);
			RequestManager.getInstance().getImageLoader()
				.get(imgSrc, listener);
		}else{
			holder.picView.setImageResource(R.drawable.watch);
		}
		// Listeners are replaced on every bind so a recycled cell acts on the item it now shows,
		// captured through the final commodity.
		holder.layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				requestNextNper(commodity.good_id);
			}
		});
		
		holder.detailButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String sessionId = PreferenceStore.getInstance(APP.appContext).getSessionId();
				String uId = PreferenceStore.getInstance(APP.appContext).getUserId();
				// An empty session id sends the item to the local database instead of the server
				// cart.
				if(sessionId.equals("")){
					DetailedInfo info = new DetailedInfo();
					info.setNper_id(commodity.nper_id);
					info.setSumTimes(commodity.sum_times);
					info.setMinTimes(commodity.min_times);
					info.setName(commodity.name);
					// The stored count is what is left: sum_times "100" and participant_num "30"
					// give "70"; the starting quantity is min_times.
					info.setNum(String.valueOf(Integer.valueOf(commodity.sum_times) - Integer.valueOf(commodity.participant_num)));
					info.setImageSrc(commodity.image_src);
					info.setUnitPrice(commodity.unit_price);
					info.setRemainNum(commodity.remain_num);
					info.setDeposerType(commodity.deposer_type);
					info.setDetailedComnum(Integer.valueOf(commodity.min_times));
					cartDb.saveGoods(info);
				}else{
					addToCart(uId, sessionId, commodity.nper_id, commodity.min_times);
				}
				
				// The animation starts right after the save or request is issued, without waiting
				// for the server reply.
				if (animListener != null) {
					int[] loc = new int[2];
					// loc receives the image's x and y in window coordinates, the animation's
					// starting point.
					holder.picView.getLocationInWindow(loc);
					Drawable drawable = holder.picView.getDrawable();
					animListener.onAnimate(drawable, loc, i);
				}
			}
		});
		return view;
	}
	
	public void setAnimListener(CartAnimListener listener) {
		animListener = listener;
	}
	
	/**
	 * Posts the four form parameters to the cart endpoint; the reply goes to addCartListener and
	 * failures to errorListener, and the adapter is passed as the second argument to
	 * RequestManager.
	 */
	public void addToCart(String uId, String  sessionId,String nper_id,String  num){
		Map<String,String> requestParams = new HashMap<String, String>();
		requestParams.put("uid", uId);
		requestParams.put("session_id", sessionId);
		requestParams.put("nper_id", nper_id);
		requestParams.put("num", num);
		StringParamsRequest request = new StringParamsRequest(
				Request.Method.POST, "https://shop.example/index.php/api/Cart/addCart", addCartListener,
				errorListener, requestParams);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	/**
	 * Posts only goods_id; nextNperListener opens the next period's screen on success.
	 */
	public void requestNextNper(String goods_id){
		Map<String,String> requestParams = new HashMap<String, String>();
		requestParams.put("goods_id", goods_id);
		StringParamsRequest request = new StringParamsRequest(
				Request.Method.POST,  "http://shop.example/index.php/api/Goods/nextNper", nextNperListener,
				errorListener, requestParams);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}
	
	/**
	 * Code "200" needs no action; any other code shows the server's message as a toast.
	 */
	public Response.Listener<String> addCartListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			handleAddResult(response);
		}

		private void handleAddResult(String response) {
			Logger.e("加入购物车="+response);
			if(JsonParser.getCode(response).equals("200")){

			}else{
				Toast.makeText(mContext, JsonParser.getMessage(response), Toast.LENGTH_SHORT).show();
			}
		}
	};
	public Response.Listener<String> nextNperListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			handleNextNperResult(response);
		}

		private void handleNextNperResult(String response) {
			if(JsonParser.getCode(response).equals("200")){
				// The new id from the reply is handed on as "commodity_id", the key
				// NextCommodityActivity receives.
				String nperId = JsonParser.getNperId(response);
				Intent intent = new Intent(mContext, NextCommodityActivity.class);
				Bundle b = new Bundle();
				b.putString("commodity_id", nperId);
				intent.putExtras(b);
				mContext.startActivity(intent);
			}else{
				Toast.makeText(mContext, JsonParser.getMessage(response), Toast.LENGTH_SHORT).show();
			}
		}

	};
	/**
	 * Only timeouts, server errors and missing connections get a toast; other VolleyError types
	 * are ignored without feedback.
	 */
	public Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (error instanceof TimeoutError) {
				Toast.makeText(mContext, R.string.base_msg_timeout, Toast.LENGTH_SHORT).show();
			} else if (error instanceof ServerError) {
				Toast.makeText(mContext, R.string.base_msg_errorrequest, Toast.LENGTH_SHORT).show();
			} else if (error instanceof NoConnectionError) {
				Toast.makeText(mContext, R.string.base_msg_nolink, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * The first attempt waits 10 s and one retry is allowed; Volley adds the timeout times the
	 * multiplier 1.0, so the retry waits 20 s.
	 */
	public RetryPolicy getRetryPolicy() {
		return new DefaultRetryPolicy(10000,
				1, 1.0F);
	}
}
