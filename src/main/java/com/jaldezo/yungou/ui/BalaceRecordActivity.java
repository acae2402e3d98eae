/*
 * Shows three record tabs through BalaceFragmentActivity, which calls initTabs to collect the tabs
 * and learn which one to open first. The "record" extra, an ItemStatus, picks the starting tab:
 * ANNOUNCED opens index 2, IS opens 1 and WHOLE opens 0. Without that extra the screen backs out.
 */
package com.jaldezo.yungou.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.mode.ItemStatus;
import com.jaldezo.yungou.ui.activity.BalaceFragmentActivity;
import com.jaldezo.yungou.ui.activity.TabInfo;
import com.jaldezo.yungou.ui.fragment.balace.AlreadyAnnouncedFragment;
import com.jaldezo.yungou.ui.fragment.balace.BeingCarriedFragment;
import com.jaldezo.yungou.ui.fragment.personal.LndianaRecordsFragment;

import java.util.List;

/**
 * 揭晓记录和中奖记录
 */
public class BalaceRecordActivity extends BalaceFragmentActivity{
	
	public ItemStatus recordType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	// 添加标签页，返回默认选中的标签下标
	@Override
	protected int initTabs(List<TabInfo> tabs) {		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)//兼容4.4状态栏颜色,防止修改
		{
			 //透明状态栏  
	        getWindow().setFlags(  
	                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,   
	                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);   
		}
		//判断是要显示哪个界面
		recordType = (ItemStatus) getIntent().getSerializableExtra("record");
		// The first TabInfo argument is the index the return values below refer to, so reordering
		// tabs needs the matching change there.
		tabs.add(new TabInfo(0, getString(R.string.me_all), LndianaRecordsFragment.class));
		tabs.add(new TabInfo(1, getString(R.string.me_right_arrow), AlreadyAnnouncedFragment.class));
		tabs.add(new TabInfo(2, getString(R.string.me_announced), BeingCarriedFragment.class));
		
		// Any other ItemStatus falls through to tab 0; when the extra or the extras bundle is
		// missing, onBackPressed is called, but the tabs are still added and 0 is still returned
		// to the base class.
		if (recordType != null && getIntent().getExtras() != null)//有传入记录类型
		{
			if (recordType == ItemStatus.ANNOUNCED)//显示“正在公布”
			{
				return 2;
			}
			else if (recordType == ItemStatus.IS)//显示已揭晓
			{
				return 1;
			}
			else if (recordType == ItemStatus.WHOLE)//显示全部记录
			{
				return 0;
			}
		}
		else
		{
			this.onBackPressed();
		}
		return 0;
	}
}
