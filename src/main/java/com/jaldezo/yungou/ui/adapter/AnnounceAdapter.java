/*
 * Binds WinnerBean records to rows of the to_announce_itme layout: issue number, announce time,
 * winner name, IP, user id, lucky number, period and avatar. When showFooter is true, the last
 * position is drawn as one shared FooterView instead of data, and clicks on it go to the listener
 * given by setFooterClickListener. setFooterStatus updates that footer once it exists. Tapping a
 * data row stores the winner as the "other" user in PreferenceStore and opens
 * PersonalCenterActivity with the name, uid and avatar URL.
 */
package com.jaldezo.yungou.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.bean.WinnerBean;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.PersonalCenterActivity;
import com.jaldezo.yungou.util.DateFormatter;
import com.jaldezo.yungou.util.FooterView;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.List;

public class AnnounceAdapter extends BaseAdapter {

	private List<WinnerBean> items;
	Context mContext;
	public  IntentHandler listener;
	/**
	 * Decides whether the last element of items is drawn as the footer rather than as a winner
	 * row.
	 */
	private boolean showFooter = false;
	public boolean getShowFooter(){
		return showFooter;
	}

	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
		
	}
	 /**
	  * Created lazily by getView on the first footer position and reused afterwards; null until
	  * then.
	  */
	 private FooterView footerView;
	 View.OnClickListener footerClickListener;
	 /**
	  * Uses the default display width in pixels, so the footer spans the full screen.
	  */
	 private int getScreenWidth(Activity activity) {
	        return activity.getWindowManager().getDefaultDisplay().getWidth();
	    }

	 
	 public void setFooterClickListener(View.OnClickListener footerClickListener) {
	        this.footerClickListener = footerClickListener;
	    }

	public AnnounceAdapter(List<WinnerBean> list, Context mContext,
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
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// getCount still counts every element, so with the footer on, the last element of items is
		// never bound as data; for 11 elements, positions 0–9 are winners and position 10 is the
		// footer.
		if(showFooter){
			if(position == items.size()-1){
				if(footerView == null){
	              footerView = new FooterView(parent.getContext());
	              // mContext must be an Activity here, or the cast throws ClassCastException.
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
				 // Status 1 is reapplied each time the footer position is drawn, overriding any
				 // status set earlier through setFooterStatus.
				 footerView.setStatus(1);
	             view = footerView;
				  return view;
			}
			
		}
		AnnounceViewHolder holder = null;
		// The footer carries no holder tag, so when it is handed back for reuse a new row is
		// inflated instead of reading its tag.
		if(view==null || (view!=null && view == footerView)){//item的布局
			view = LayoutInflater.from(mContext). inflate(R.layout.to_announce_itme, null);
		    holder =  new AnnounceViewHolder(this);
		    holder.nperText = (TextView)view.findViewById(R.id.tv_announce_nper);
		    holder.timeText = (TextView)view.findViewById(R.id.tv_announce_time);
		    holder.portraitView = (ImageView)view.findViewById(R.id.iv_announce_portrait);
		    holder.addressText = (TextView)view.findViewById(R.id.tv_announce_address);
		    holder.userIdText = (TextView)view.findViewById(R.id.tv_announce_uiser_id);
			holder.numberText = (TextView)view.findViewById(R.id.tv_announce_number);
			holder.periodText = (TextView)view.findViewById(R.id.tv_announce_period);
			holder.usernameText = (TextView)view.findViewById(R.id.tv_announce_username);
			holder.allLayout = (LinearLayout)view.findViewById(R.id.ll_announce_all);
			view.setTag(holder);
		}else{
			 holder  = (AnnounceViewHolder)view.getTag();
		}
		//值
		 final WinnerBean bean = items.get(position);
		 // The displayed number is AppConfig.baseIssueNum added to nper_id; nper_id must parse as an
		 // integer or this throws NumberFormatException.
		 holder.nperText.setText(mContext.getString(R.string.newest_no, AppConfig.baseIssueNum + Integer.valueOf(bean.nper_id)));
		 DateFormatter format = new DateFormatter();
		 // open_time must be a numeric string that fits in a long, or Long.valueOf throws.
		 holder.timeText.setText(mContext.getString(R.string.announce_time,format.formatFullTime(Long.valueOf(bean.open_time))));
		 holder.usernameText.setText(mContext.getString(R.string.commodity_win_name, bean.nick_name));
		 holder.addressText.setText(mContext.getString(R.string.commodity_win_address, bean.reg_ip));
		 holder.userIdText.setText(mContext.getString(R.string.commodity_win_id, bean.luck_uid));
		 // The lucky number shown is AppConfig.baseLuckNum plus luck_num, which must parse as an
		 // integer.
		 holder.numberText.setText(mContext.getString(R.string.sunsharing_lucky_number, (AppConfig.baseLuckNum + Integer.valueOf(bean.luck_num))));
		 holder.periodText.setText(mContext.getString(R.string.commodity_win_period,bean.num));
		 
			String imgUrl = bean.user_face;
			// user_face must be non-null. An empty URL sets the placeholder directly and sends no
			// request; otherwise Volley shows the same placeholder while loading and on error.
			if(!imgUrl.equals("")){
				ImageListener listener = ImageLoader.getImageListener(holder.portraitView,R.drawable.shiwan , R.drawable.shiwan);
				RequestManager.getInstance().getImageLoader().get(imgUrl, listener);
			}else{
				holder.portraitView.setImageResource(R.drawable.shiwan);
			}
		 // A new listener is attached on each bind, so a recycled row opens the winner it
		 // currently shows.
		 holder.allLayout.setOnClickListener(new View.OnClickListener() {
			
			//个人中心所需要传的参数集合
			@Override
			public void onClick(View v) {
				// Both preference values are written before startActivity is called.
				PreferenceStore.getInstance(mContext).setPersonalOrOther("other");
				PreferenceStore.getInstance(mContext).setOtherUserId(bean.luck_uid);
			 Intent intent = new Intent(mContext,PersonalCenterActivity.class);
			 Bundle bundle = new Bundle();
			 bundle.putString("name", bean.nick_name);//用户姓名
			 bundle.putString("uid", bean.luck_uid);//user[id]
			 bundle.putString("user_img",bean.user_face);//用户头像
				  intent.putExtras(bundle);
				  mContext.startActivity(intent);
			}
		});
		 
		return view;
	}
	
	
	/**
	 * Returns null until the footer position has been drawn at least once.
	 */
	public FooterView getFooterView(){
		return footerView;
	}
	
	
	 public void setFooterStatus(int status) {
	        // Calls made before the footer exists are dropped, not remembered.
	        if (footerView != null) {
	            footerView.setStatus(status);
	        }
	    }
}
