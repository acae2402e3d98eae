/*
 * Binds WinningRecord entries to rows of the winning_record_itme layout: product image and name,
 * winner total, issue number, a partly colored lucky number, period, announce time, and a button
 * or status text chosen by winstatus. Each call inflates a fresh row with a new
 * WinningRecordViewHolder, so no state carries over between records. When showFooter is true, the
 * last element of items is drawn as one shared FooterView whose clicks go to the listener from
 * setFooterClickListener. Tapping either the row or its button opens WinningRecordActivity with
 * the record under the key "confirmation".
 */
package com.jaldezo.yungou.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.bean.WinningRecord;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.WinningRecordActivity;
import com.jaldezo.yungou.util.DateFormatter;
import com.jaldezo.yungou.util.FooterView;

import java.util.List;

/**
 * 获奖记录的适配器
 *
 */
public class WinningRecordAdapter extends BaseAdapter {
	
	/**
	 * The caller's list, read by index in getView and again inside the click listeners at the
	 * moment of the click.
	 */
	List<WinningRecord> items;
	Context mContext;
	public IntentHandler listener;
	private boolean showFooter  = false;
	
	   /**
	    * Built on the first footer position and kept for reuse; null until then.
	    */
	   private FooterView footerView;
		 View.OnClickListener footerClickListener;
		 /**
		  * mContext is cast to Activity before this is called, so the adapter needs an Activity
		  * context whenever the footer is shown.
		  */
		 private int getScreenWidth(Activity activity) {
		        return activity.getWindowManager().getDefaultDisplay().getWidth();
		    }
		 /**
		  * 是否显示底部
		  */
		public boolean getShowFooter(){
			return showFooter;
		}

		public void setShowFooter(boolean showFooter) {
			this.showFooter = showFooter;
			
		}
		
		 public void setFooterClickListener(View.OnClickListener footerClickListener) {
		        this.footerClickListener = footerClickListener;
		    }

	public WinningRecordAdapter(List<WinningRecord> list, Context mContext,
			IntentHandler listener) {
		super();
		this.items = list;
		this.mContext = mContext;
		this.listener = listener;
	}

	public int getCount() {
		return items.size();
		
	}
	
	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		if(showFooter){
			// getCount includes the last element, so with the footer on it is drawn as the footer
			// and never as a record; for 6 elements, positions 0–4 are records and 5 is the
			// footer.
			if(position == items.size()-1){
				if(footerView == null){
	              footerView = new FooterView(parent.getContext());
	              // The cast throws ClassCastException if mContext is not an Activity.
	              AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                          getScreenWidth((Activity)mContext), AbsListView.LayoutParams.WRAP_CONTENT);
	              footerView.setLayoutParams(params);
	              footerView.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          if (footerClickListener != null) {
                              footerClickListener.onClick(v);
                          }
                      }
                  });
				}
				 // Status 1 is set on every footer draw, replacing any status given earlier
				 // through setFooterStatus.
				 footerView.setStatus(1);
	             view = footerView;
				  return view;
			}
			
		}
		
		//item的布局
		view = LayoutInflater.from(mContext). inflate(R.layout.winning_record_itme, null);
		// A row and holder are built on every call regardless of the passed-in view, so a recycled
		// footer or record never needs its state reset.
		WinningRecordViewHolder holder = new WinningRecordViewHolder(this);
		holder.commodityNameText = (TextView) view.findViewById(R.id.tv_winning_commodity_name);
		holder.totalWinnersText  =(TextView) view.findViewById(R.id.tv_win_total_assengers);
		holder.noText = (TextView) view.findViewById(R.id.tv_win_no);
		holder.numberText = (TextView) view.findViewById(R.id.tv_win_number);
		holder.periodText = (TextView) view.findViewById(R.id.tv_win_period);
		holder.timeText = (TextView) view.findViewById(R.id.tv_win_time);
		holder.recordText = (TextView) view.findViewById(R.id.tv_winning_record_tv);
		holder.commodityImage = (ImageView) view.findViewById(R.id.iv_win_commodity);
		holder.itemLayout  = (LinearLayout) view.findViewById(R.id.ll_winnig_item);
		holder.actionButton =  (Button) view.findViewById(R.id.btn_winning_record);
		
		view.setTag(holder);
		//值
		final WinningRecord bean = items.get(position);
		String imageUrl = bean.commodityImg;
				// commodityImg must be non-null. When it is empty, the placeholder is set as the
				// background rather than the image, and no request is made.
				if(!imageUrl.equals("")){
					ImageListener listener = ImageLoader.getImageListener(holder.commodityImage,R.drawable.watch , R.drawable.watch);
					RequestManager.getInstance().getImageLoader().get(imageUrl, listener);
				}else{
					holder.commodityImage.setBackgroundResource(R.drawable.watch);
				}
				holder.commodityNameText.setText(bean.commodityname);
				holder.totalWinnersText.setText(mContext.getString(R.string.commodity_total_assengers, bean.winningalways));
				// The period shown is AppConfig.baseIssueNum plus commoditynperid, which must be an
				// integer string.
				holder.noText.setText(mContext.getString(R.string.sunsharing_period_no, AppConfig.baseIssueNum + Integer.valueOf(bean.commoditynperid)));//期号
				// The value shown is AppConfig.baseLuckNum plus winningnumber; the text from the
				// string resource must be at least 5 characters long, or setSpan below throws.
				String text = mContext.getString(R.string.sunsharing_lucky_number,AppConfig.baseLuckNum + Integer.valueOf(bean.winningnumber));
				// Example: for a 12-character text, indices 5 through 11 get colorAccent and the
				// first five characters keep the default color.
				SpannableString s = new SpannableString(text);
				//5:s.length() 表示需要改变颜色的范围  
	            s.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent)),5,s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				
				
				
				holder.numberText.setText(s);//幸运币码
				holder.periodText.setText(mContext.getString(R.string.sunsharing_period,bean.winningperiod));
				 DateFormatter format = new DateFormatter();
				 // winningtime must be a numeric string that fits in a long, or Long.valueOf
				 // throws.
				 String timeData = format.formatFullTime(Long.valueOf(bean.winningtime));//揭晓时间
				 holder.timeText.setText(mContext.getString(R.string.sunsharing_announce,timeData ));
				 
				 //根据状态不同改变按钮内容
				 if (bean.winstatus.equals("0")) {//待确认
					 // winstatus must be non-null, or equals throws before any branch is taken.
					 holder.actionButton.setVisibility(View.VISIBLE);
					 holder.actionButton.setText(R.string.winning_record_tv_confirm);
					 holder.recordText.setVisibility(View.GONE);
				} else if (bean.winstatus.equals("1")) {//待分红
					holder.actionButton.setVisibility(View.GONE);
					holder.recordText.setVisibility(View.VISIBLE);
					holder.recordText.setText(R.string.winning_record_dividend);
					holder.recordText.setTextColor(mContext.getResources().getColor(R.color.color_currency_red));
				} else if (bean.winstatus.equals("2")) {
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setText(R.string.winning_record_tv_see);
					holder.recordText.setVisibility(View.GONE);
				} else if (bean.winstatus.equals("3")) {//待领取
					holder.actionButton.setText(R.string.winning_record_tv_confirm_take);
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.recordText.setVisibility(View.GONE);
				}else if (bean.winstatus.equals("4")) {
					holder.actionButton.setText(R.string.winning_record_tv_confirm_take);
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.recordText.setVisibility(View.GONE);
				} else {
					// Any winstatus other than "0" to "4" lands here: the button is hidden and the
					// sign_already text is shown.
					holder.actionButton.setVisibility(View.GONE);
					holder.recordText.setVisibility(View.VISIBLE);
					holder.recordText.setText(R.string.winning_record_tv_sign_already);
					holder.recordText.setTextColor(mContext.getResources().getColor(R.color.page_viewer_margin_color));
				}

				 // The tags hold the position, but the listeners below use the captured position
				 // instead of reading them.
				 holder.itemLayout.setTag(position);
				 holder.actionButton.setTag(position);
				 holder.itemLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// items.get(position) runs at click time, so the record sent is
							// whatever sits at that index then; putSerializable requires
							// WinningRecord to be Serializable.
							Intent intent = new Intent(mContext,WinningRecordActivity.class);
							 Bundle bundle = new Bundle();
							 // Both the row and the button open WinningRecordActivity with the
							 // same record.
							 bundle.putSerializable("confirmation",  items.get(position));
							  intent.putExtras(bundle);
							  mContext.startActivity(intent);
						}
					});
			        holder.actionButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,WinningRecordActivity.class);
							
							Bundle bundle = new Bundle();
							 bundle.putSerializable("confirmation",  items.get(position));
							  intent.putExtras(bundle);
							  mContext.startActivity(intent);
							
						}
					});
		return view;
	}
	
	public FooterView getFooterView(){
		// Returns null until the footer position has been drawn once.
		return footerView;
	}
	
	   public void setFooterStatus(int status) {
	        // A status set before the footer exists is dropped.
	        if (footerView != null) {
	            footerView.setStatus(status);
	        }
	    }

}
