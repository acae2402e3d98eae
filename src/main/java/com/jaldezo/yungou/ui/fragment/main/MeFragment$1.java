package com.jaldezo.yungou.ui.fragment.main;

import android.content.Intent;
import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.mode.ItemStatus;
import com.jaldezo.yungou.mode.PageTarget;
import com.jaldezo.yungou.ui.BalaceRecordActivity;
import com.jaldezo.yungou.ui.MeActivity;
import com.jaldezo.yungou.ui.RechargeActivity;
import com.jaldezo.yungou.ui.activity.ThridActvity;
import com.jaldezo.yungou.util.AppInstallChecker;
import com.jaldezo.yungou.util.PreferenceStore;

class MeFragment$1 implements View.OnClickListener {

	final MeFragment fragment;

	MeFragment$1(MeFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.rl_login_wechat:
			if(AppInstallChecker.isWxInstalled(fragment.getActivity()))
			{
				fragment.wxApi.registerApp(AppConfig.wxAppId);
		          final SendAuth.Req req = new SendAuth.Req();  
		          req.scope = "snsapi_userinfo";  
		          req.state = "wechat_sdk_demo_test";  
		          fragment.wxApi.sendReq(req); 
			}
			else
			{
		          fragment.showMsg(fragment.getResources().getString(R.string.general_wx));
			}
			break;
		case R.id.rl_login_qq:
			if(AppInstallChecker.isQqInstalled(fragment.getActivity()))
			{
				Intent intent = new Intent(fragment.getActivity(),ThridActvity.class);
				fragment.getActivity().startActivity(intent);
			}
			else
			{
				fragment.showMsg(fragment.getResources().getString(R.string.general_qq));
			}
			break;
		case R.id.rl_login_sina:
			if(!AppInstallChecker.isWeiboInstalled(fragment.getActivity()))
			{
				fragment.showMsg(fragment.getResources().getString(R.string.general_sina));
			}
			break;
		case R.id.btn_me_login:
			fragment.phone = fragment.userNameInput.getText().toString();
			fragment.password = fragment.passwordInput.getText().toString();
			if( fragment.phone == null || fragment.phone.equals("") || fragment.password == null || fragment.password.equals("") )
			{
				fragment.showMsg(fragment.getResources().getString(R.string.general_et_empty));
			}
			else
			{
				fragment.login(fragment.phone,fragment.password);
			}
			break;
		case R.id.btn_me_regist:
			Intent registIntent = new Intent(fragment.getActivity(),MeActivity.class);
			registIntent.putExtra("metype",PageTarget.REGIST);
			fragment.getActivity().startActivityForResult(registIntent,fragment.REQUEST_REGIST);
			break;
		case R.id.tv_me_forgetpassword:
			Intent forgetIntent = new Intent(fragment.getActivity(),MeActivity.class);
			forgetIntent.putExtra("metype",PageTarget.FORGET);
			fragment.getActivity().startActivityForResult(forgetIntent,fragment.REQUEST_FORGET);
			break;
		case R.id.me_smallbell:
			fragment.openWebPage(fragment.getResources().getString(R.string.setting_about_us), PreferenceStore.getInstance(fragment.getActivity()).getAbout());
			break;
		case R.id.me_setting:
			Intent settingIntent = new Intent(fragment.getActivity(),MeActivity.class);
			settingIntent.putExtra("metype", PageTarget.SETIING);
			fragment.startActivity(settingIntent);
			break;
		case R.id.iv_me_head_portrait:
			Intent personalIntent = new Intent(fragment.getActivity(),MeActivity.class);
			personalIntent.putExtra("metype", PageTarget.PERSONAL);
			fragment.startActivity(personalIntent);
			break;
		case R.id.me_recharge:
			Intent rechargeIntent = new Intent(fragment.getActivity(),RechargeActivity.class);
			fragment.startActivity(rechargeIntent);
			break;
		case R.id.rl_me_arrow:
			PreferenceStore.getInstance(fragment.getActivity()).setOtherUserId("");
			PreferenceStore.getInstance(fragment.getActivity()).setPersonalOrOther("personal");
			Intent arrowIntent = new Intent(fragment.getActivity(),BalaceRecordActivity.class);
			arrowIntent.putExtra("record", ItemStatus.IS);
			fragment.startActivity(arrowIntent);
			break;
		case R.id.rl_me_announced:
			PreferenceStore.getInstance(fragment.getActivity()).setOtherUserId("");
			PreferenceStore.getInstance(fragment.getActivity()).setPersonalOrOther("personal");
			Intent announcedIntent = new Intent(fragment.getActivity(),BalaceRecordActivity.class);
			announcedIntent.putExtra("record", ItemStatus.ANNOUNCED);
			fragment.startActivity(announcedIntent);
			break;
		case R.id.rl_me_balance_record:
			PreferenceStore.getInstance(fragment.getActivity()).setOtherUserId("");
			PreferenceStore.getInstance(fragment.getActivity()).setPersonalOrOther("personal");
			Intent balanceRecordIntent = new Intent(fragment.getActivity(),BalaceRecordActivity.class);
			balanceRecordIntent.putExtra("record", ItemStatus.WHOLE);
			fragment.startActivity(balanceRecordIntent);
			break;
		case R.id.rl_me_winning:
			Intent winningIntent = new Intent(fragment.getActivity(),MeActivity.class);
			winningIntent.putExtra("metype", PageTarget.WINNING);
			fragment.startActivity(winningIntent);
			break;
		case R.id.rl_me_the_sun:
			Intent sunIntent = new Intent(fragment.getActivity(),MeActivity.class);
			sunIntent.putExtra("metype", PageTarget.SUN);
			fragment.startActivity(sunIntent);
			break;
		case R.id.rl_me_recharge_record:
			Intent rechargerIntent = new Intent(fragment.getActivity(),MeActivity.class);
			rechargerIntent.putExtra("metype", PageTarget.RECHARGER);
			fragment.startActivity(rechargerIntent);
			break;
		case R.id.rl_me_distribution:
			Intent disIntent = new Intent(fragment.getActivity(),MeActivity.class);
			disIntent.putExtra("metype", PageTarget.DIS);
			fragment.startActivity(disIntent);
			break;
		case R.id.rl_me_expressive:
			Intent exIntent = new Intent(fragment.getActivity(),MeActivity.class);
			exIntent.putExtra("metype", PageTarget.EXPRESSIVE);
			fragment.startActivity(exIntent);
			break;
		}
	
	
	}

}
