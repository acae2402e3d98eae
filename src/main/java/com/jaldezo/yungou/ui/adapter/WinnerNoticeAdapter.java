/*
 * Supplies winner entries to an LJAdverView. createView inflates an empty item, and bindView fills
 * a given view with one AccountBean's user name, how long ago the win was and the goods name, and
 * makes a tap open NextCommodityActivity. The constructor throws for a null or empty list.
 * bindView stores the looked-up text views in fields, so those fields always refer to the most
 * recently bound view.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.AccountBean;
import com.jaldezo.yungou.ui.NextCommodityActivity;
import com.jaldezo.yungou.util.DateFormatter;
import com.jaldezo.yungou.util.LJAdverView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Desc:中奖信息数据适配器
 */
public class WinnerNoticeAdapter {
	private List<AccountBean> winners;
	private TextView usernameView;
	private TextView timeView;
	private TextView commodityView;

	/**
	 * Throws RuntimeException for null or empty input, so getCount is at least 1 right after
	 * construction.
	 */
	public WinnerNoticeAdapter(List<AccountBean> accountBeans) {
		winners=accountBeans;
		if(accountBeans==null || accountBeans.isEmpty()){
			throw new RuntimeException("nothing to show");
		}
	}
	public int getCount(){
		return winners==null?0:winners.size();
	}

	public AccountBean getWinner(int pos){
		return winners.get(pos);
	}



	public View createView(LJAdverView parent){
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.ljview_itme, null);
	}

	public void bindView(View v, AccountBean winner){
		 usernameView = (TextView) v.findViewById(R.id.tv_congratulations_uername);
		 timeView = (TextView) v.findViewById(R.id.tv_congratulations_time);
		 commodityView = (TextView) v.findViewById(R.id.tv_congratulations_commodity);

		//设置用户信息
		String nowName=v.getContext().getString(R.string.lndiana_congratulations_uername,winner.username);
		SpannableString userName=new SpannableString(nowName);
		// The blue span starts at index 2 and runs to the end of the formatted name string.
		userName.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.color_blue)), 2, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		usernameView.setText(userName);
		DateFormatter ft=new DateFormatter();
		//设置时间时间
		String nowTime=ft.formatNow();
		// create_time is divided by 1000 before formatting, so it must parse as a long; a
		// non-numeric value throws here, before the try block can catch it.
		String creatTime=ft.formatFullTime(Long.valueOf(winner.create_time)/1000);
		DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date nd=df.parse(nowTime);
			Date cd=df.parse(creatTime);
			long diff=nd.getTime()-cd.getTime();
			// Only the largest nonzero unit is shown: a 26-hour gap gives day 1, and a 90-minute
			// gap gives hour 1. A gap under one minute sets no text, so a reused view keeps its
			// old time.
			long day=diff/(24*60*60*1000);
			long hour=(diff-day*(24*60*60*1000))/(60*60*1000);
			long min=((diff-day*(24*60*60*1000)-hour*(60*60*1000)))/(60*1000);
			if(day>0){
				timeView.setText(v.getContext().getString(R.string.lndiana_congratulations_daystime, day + ""));
			}else if(hour>0){
				timeView.setText(v.getContext().getString(R.string.lndiana_congratulations_hourstime,hour+""));
			}else if(min>0){
				timeView.setText(v.getContext().getString(R.string.lndiana_congratulations_mintime,min+""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//设置商品数据
		commodityView.setText(winner.goods_name);

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent commodityofall = new Intent(v.getContext(), NextCommodityActivity.class);
				Bundle bundle = new Bundle();
				// The id sent to the detail screen is the period's nper_id.
				bundle.putString("commodity_id", winner.nper_id);
				commodityofall.putExtras(bundle);
				v.getContext().startActivity(commodityofall);
			}
		});
	}
}
