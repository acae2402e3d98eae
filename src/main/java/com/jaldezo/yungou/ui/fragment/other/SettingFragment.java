/*
 * Builds a settings screen that shows the installed version name and a cache figure, and sends
 * taps on its rows to web pages, an update check, a cache task and logout. The view is inflated
 * and wired once and kept in rootView, and later onCreateView calls reuse it. A CacheSizeTask runs
 * on a background thread and reports back through the handler field, which writes its string into
 * the cache label. The update check and logout both show a progress dialog, send a POST through
 * RequestManager, and dismiss the dialog in their success listeners.
 */
package com.jaldezo.yungou.ui.fragment.other;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.BannerBean;
import com.jaldezo.yungou.bean.WebInfo;
import com.jaldezo.yungou.event.LogoutEvent;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.activity.WebActivity;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.AppUpdater;
import com.jaldezo.yungou.util.CacheSizeTask;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SettingFragment extends BaseTitleFragment{
	
	private ImageView returnButton;	
	private TextView codeText;
	/**
	 * Package-private and written only by the handler when the cache task posts a message.
	 */
	TextView cacheText;
	
	
	private RelativeLayout logoutLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout commonProblemLayout;
	private RelativeLayout cacheLayout;
	private RelativeLayout updateLayout;
	private View rootView;
	
	/**
	 * One instance is created in loadCacheSize and the same Runnable is started again by
	 * clearCache, so both share its state.
	 */
	private CacheSizeTask cacheCleaner;		
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onCreateView can run again for the same fragment; reusing rootView skips a second init
		// and a second cache task.
		if(rootView==null){
			rootView=inflater.inflate(R.layout.setting_fragment, container, false);
			init();
			loadCacheSize();
		}
		// A view can have only one parent, and returning one still attached to an old container
		// would fail when it is added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	/**
	 * All six clickable views share onClickListener, which tells them apart by view id, so a new
	 * row needs both a listener here and a case there.
	 */
	public void init(){
		returnButton=(ImageView) rootView.findViewById(R.id.iv_setting_return);
		codeText=(TextView) rootView.findViewById(R.id.tv_setting_code);
		cacheText=(TextView) rootView.findViewById(R.id.tv_setting_ceche);
		logoutLayout=(RelativeLayout) rootView.findViewById(R.id.rl_loginout);
		aboutLayout=(RelativeLayout) rootView.findViewById(R.id.rl_setting_about);
		commonProblemLayout=(RelativeLayout) rootView.findViewById(R.id.rl_setting_ommonproblem);
		cacheLayout=(RelativeLayout) rootView.findViewById(R.id.rl_setting_ceche);
		updateLayout=(RelativeLayout) rootView.findViewById(R.id.rl_setting_update);
		codeText.setText(getVersionName());
		returnButton.setOnClickListener(onClickListener);
		logoutLayout.setOnClickListener(onClickListener);
		commonProblemLayout.setOnClickListener(onClickListener);
		aboutLayout.setOnClickListener(onClickListener);
		cacheLayout.setOnClickListener(onClickListener);
		updateLayout.setOnClickListener(onClickListener);
	}
	/**
	 * Runs the task off the calling thread; its result reaches the label only through the
	 * handler's message.
	 */
	private void loadCacheSize() {
		cacheCleaner = new CacheSizeTask(handler);
		new Thread(cacheCleaner).start();
	}
	
	final void clearCache(){
		// Reruns the task only when it exists and reports SIZE_VALUE; a tap in any other state
		// does nothing.
		if (cacheCleaner != null && cacheCleaner.getState() == CacheSizeTask.SIZE_VALUE) {
			new Thread(cacheCleaner).start();
		}
	}
	/**
	 * msg.obj must be a String or the cast throws; the Handler is bound to the looper of the
	 * thread that built this fragment.
	 */
	private Handler handler = new Handler() {
		//处理消息，更新显示
		public void handleMessage(Message msg) {
			String text = (String) msg.obj;
			cacheText.setText(text);
		};
	};
	
	
	
	/**
	 * Reads versionName for this app's own package with flags 0; the result is shown in codeText
	 * by init.
	 */
	private String getVersionName(){
		PackageManager pm=getActivity().getPackageManager();
		PackageInfo pi=null;
		try {
			pi=pm.getPackageInfo(getActivity().getPackageName(),0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi.versionName;
	}
	
	public OnClickListener onClickListener =new OnClickListener(){
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_setting_return:
				getActivity().onBackPressed();
				break;
			case R.id.rl_setting_ommonproblem:
				// The common-problem and about rows both open WebActivity with a string-resource
				// title and a URL read from PreferenceStore.
				openWebPage(getResources().getString(R.string.lndiana_commonproblem), PreferenceStore.getInstance(getActivity()).getCommonProblem());
			break;
			case R.id.rl_setting_update:
				checkForUpdate();
				break;
			case R.id.rl_setting_about:
				openWebPage(getResources().getString(R.string.setting_about_us), PreferenceStore.getInstance(getActivity()).getAbout());
				break;
			case R.id.rl_setting_ceche:
				clearCache();
				break;
			case R.id.rl_loginout:
				// Passes the sessionId field as it stands at tap time.
				logout(sessionId);
				break;
			default:
				break;
			}
		}
	};	


	/**
	 * The WebInfo goes in as a Serializable under the key "webinfo", so the receiving activity
	 * must read that same key.
	 */
	public void openWebPage(String webtitle, String weburl) {
		WebInfo wi=new WebInfo();
		wi.webtitle=webtitle;
		wi.weburl=weburl;
		Intent intent=new Intent(getActivity(),WebActivity.class);
		Bundle b=new Bundle();
		b.putSerializable("webinfo", wi);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Looks up a fixed package name and returns -1 when the lookup fails, so checkForUpdate then
	 * sends "-1" as the version.
	 */
	public int getVersionCode() {  
		int currentVersion = -1;
		try {
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo("com.jaldezo.yungou", 0);
			currentVersion = info.versionCode;
		} catch (NameNotFoundException e) {
			Logger.e(e.getMessage());
		}  
		return currentVersion;  
	}
	
	//manifest 版本更新
	
	BannerBean versionInfo;
	String updateTitle;
	/**
	 * Only code "200" leads to the update dialog, built from the parsed desc and url; any other
	 * code shows the setting_update_no string in a message dialog.
	 */
	public Listener<String> updateListener = new Listener<String>() {

		@Override
		public void onResponse(String response) {
			Logger.e("更新："+response);
			if(JsonParser.getCode(response).equals("200")){
				// The progress dialog is dismissed in both branches before any other dialog
				// appears.
				dismissProgressDialog();
				versionInfo = JsonParser.parseVersionInfo(response);
				updateTitle = versionInfo.desc;
				AppUpdater appUpdater = new AppUpdater(getActivity());
				appUpdater.showUpdateDialog(updateTitle, versionInfo.url);
			}else{
				dismissProgressDialog();
				showMessageDialog(getResources().getString(R.string.setting_update_no));
			}
		}
		
	};
	public void checkForUpdate(){
		showProgressDialog(getResources().getString(R.string.general_load), true);
		// The int is sent as text: a versionCode of 12 goes out as "12".
		int version = getVersionCode();
		Map<String, String> param = new HashMap<String, String>();
		param.put("version", version+"");
		StringParamsRequest request = new StringParamsRequest(Method.POST, "https://mall.example/index.php/api/System/androidUpdate", updateListener, errorListener, param);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}
	
	public Listener<String> logoutListener = new Listener<String>() {

		@Override
		public void onResponse(String response) {
			Logger.e("登录返回数据="+response);
			// On "200" the stored session, phone and password are cleared, the third-login flag
			// becomes "0" and the login type becomes the literal string "null"; any other code
			// only shows the server message and keeps stored values.
			if(JsonParser.getCode(response).equals("200")){
				dismissProgressDialog();
				PreferenceStore.getInstance(getActivity()).setSessionId("");
				PreferenceStore.getInstance(getActivity()).setRegistPhone("");
				PreferenceStore.getInstance(getActivity()).setPassword("");
				PreferenceStore.getInstance(getActivity()).setThirdLogin("0");
				PreferenceStore.getInstance(getActivity()).setLoginTypeString("null");
				PreferenceStore.getInstance(getActivity()).setPassword("");
				APP.loggedIn = false;
				// Posted after the preferences and APP.loggedIn are reset, so any subscriber
				// already sees the logged-out state.
				EventBus.getDefault().post(new LogoutEvent());
				getActivity().onBackPressed();
			}else{
				dismissProgressDialog();
				showMsg(JsonParser.getMessage(response));
			}
		}
		
	};
	
	/**
	 * Sends the given id as the "session_id" parameter; the reply is handled by logoutListener.
	 */
	public void logout(String sessionId){
		showProgressDialog(getResources().getString(R.string.general_load), true);
		Map<String, String> param = new HashMap<String, String>();
		param.put("session_id", sessionId);
		StringParamsRequest request = new StringParamsRequest(Method.POST, "https://mall.example/index.php/api/user/logout", logoutListener, errorListener, param);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}
	
	/**
	 * A cancelable dialog whose single positive button only dismisses it.
	 */
	public void showMessageDialog(String message) {
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.dialog_determine,new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
