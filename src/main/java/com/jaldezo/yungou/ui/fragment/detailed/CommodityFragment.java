/*
 * Shows one period of a goods item, identified by the "commodity_id" argument, and draws one of
 * three layouts based on the status the detail request returns: "1" (open for joining, with a
 * progress bar), "2" (counting down to the draw) or "3" (drawn, with the winner's details). The
 * detail response fills `goodsType` and one of the three beans `goodsTypeOne`, `goodsTypeTwo` or
 * `goodsWon`. The click handlers later read these to choose which `good_id` to use. The same
 * response fills `joinRecords`, which backs the list adapter, grows with each "load more" page and
 * ends with the banner pager being rebuilt from `imageList`. Views must be bound and
 * `loginSessionId` read before `loadDetail` runs. In state "2", a one-second `Handler` loop calls
 * `loadDetail` again some time after the countdown ends, so the screen can switch state.
 */
package com.jaldezo.yungou.ui.fragment.detailed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.Banner;
import com.jaldezo.yungou.bean.GoodsBean;
import com.jaldezo.yungou.bean.GoodsDetailBean;
import com.jaldezo.yungou.bean.OrderUserBean;
import com.jaldezo.yungou.bean.ShopItemBean;
import com.jaldezo.yungou.bean.TagBean;
import com.jaldezo.yungou.bean.WebInfo;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.LndianaDetailActivity;
import com.jaldezo.yungou.ui.LoginActivity;
import com.jaldezo.yungou.ui.NextCommodityActivity;
import com.jaldezo.yungou.ui.SunSharingActivity;
import com.jaldezo.yungou.ui.ToAnnounceActivity;
import com.jaldezo.yungou.ui.activity.WebActivity;
import com.jaldezo.yungou.ui.adapter.CommodityDetailAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.BannerClickListener;
import com.jaldezo.yungou.util.BannerViewFactory;
import com.jaldezo.yungou.util.CountdownListener;
import com.jaldezo.yungou.util.CountdownView;
import com.jaldezo.yungou.util.CycleViewPager;
import com.jaldezo.yungou.util.DateFormatter;
import com.jaldezo.yungou.util.JoinPopup;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.MyListView;
import com.jaldezo.yungou.util.PopupCallback;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情界面
 *
 */
public class CommodityFragment extends BaseTitleFragment implements
		CountdownListener {
	/**
	 * Inflated once and kept across `onCreateView` calls, so the view tree and its fields outlive
	 * a destroyed view; `onCreateView` only rebuilds when this is null.
	 */
	private View rootView;
	/* 中奖者公布 */
	TextView winTime, winPeriod, winNperText, winUserIdText, winAddressText,
			winUserNameText, winNumberText;
	/* 中奖信息 */
	TextView commodityTime;
	/* 中奖信息 */
	private Button winCalcButton;

	/**
	 * Gets a `TouchLoadListener` after each successful detail response, so it has no touch
	 * listener until the first load succeeds.
	 */
	ScrollView scrollView;
	/* 未登录、未参与本期 */
	RelativeLayout noPeriodLayout, noLoginLayout;

	/* 详情 */
	TextView nameText, noText, totalText, fromTimeText, surplusText,
			twoNoText, footText;
	/* 详情 */
	CountdownView countdownView;
	/* 详情 */
	private Button calculationButton;
	/* 详情 */
	LinearLayout joinLayout, gotoLayout, timesLayout;
	/* 详情 */
	private RelativeLayout recordsLayout;
	/* 详情 */
	RelativeLayout threeAbroadLayout, twoLayout, oneLayout;
	/* 详情 */
	CycleViewPager cycleViewPager;

	/* 详情 */
	MyListView listView;
	/* 详情 */
	CommodityDetailAdapter adapter;
	/* 详情 */
	RelativeLayout yourJoinLayout;
	/* 详情 */
	private RelativeLayout shareLayout, announceLayout, picLayout;

	/* 详情 */
	LinearLayout numLayout;
	
	/**
	 * Works as a "load more" control: a click requests the next page of participation records. It
	 * is shown after the detail loads and hidden once a page comes back empty.
	 */
	LinearLayout loadingLayout;

	private LinearLayout joinLinear;

	/* 详情 */
	TextView yourJoinText, numOneText, numTwoText, numThreeText, numFourText,
			numFiveText, numSixText, numMoreText;
	/* 详情 */
	ProgressBar progressBar;
	/* 详情 */
	private Button joinButton, balanceButton, immediatelyButton;
	/* 详情 */
	private ImageView returnIcon;
	/* 详情 */
	ImageView arrowIcon, portraitIcon;
	/* 详情 */
	private JoinPopup joinPopup;

	/* 详情 */
	int myNperCount, countdownMillis;
	/* 详情 */
	private String loginSessionId;
	/* 期数ID */
	String nper_id;
	private final int defaultType = 0;

	/**
	 * Rebuilt by `initialize` on every successful detail load. It holds the banner views with
	 * wrap-around copies at both ends, so it can be larger than `bannerImages`.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * One `Banner` per `imageList` entry, in the same order, cleared and refilled by `initialize`.
	 */
	private List<Banner> bannerImages = new ArrayList<Banner>();
	/* 您参与的号码 */
	List<TagBean> myTickets = new ArrayList<TagBean>();
	/* 已揭晓商品的中奖信息 */
	GoodsDetailBean goodsWon = new GoodsDetailBean();
	/* 进行中的商品详情 */
	GoodsBean goodsTypeOne = new GoodsBean();
	/* 倒计时中的商品详情 */
	ShopItemBean goodsTypeTwo = new ShopItemBean();
	/* 参与记录 */
	List<OrderUserBean> joinRecords = new ArrayList<OrderUserBean>();

	/* 图片列表 */
	List<Map<String, String>> imageList = new ArrayList<Map<String, String>>();
	/* 是否打开中奖参与记录 */
	boolean recordsExpanded = false;
	/* 商品状态：1 进行中，2 倒计时，3 已揭晓 */
	String goodsType = "";
	/* 参与记录分页 */
	private int baseIndex = 1, page = 1;
	int index = 0;

	/**
	 * Stores the period id from the "commodity_id" argument. Without arguments, `nper_id` stays
	 * null and every request and URL built later uses that null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			nper_id = bundle.getString("commodity_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates, binds and starts loading. Later calls return the cached
		// tree with its current state, and no new request is sent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.commodity_detail_fragment,
					container, false);
			init();
			initImageLoader();
			// `sessionId` is not declared here, so it comes from the base class. It picks the
			// login prompt or the "not joined this period" panel. Both branches hide
			// `yourJoinLayout` until a response reports tickets.
			if (sessionId.equals("") || sessionId == null) {
				noLoginLayout.setVisibility(View.VISIBLE);
				noPeriodLayout.setVisibility(View.GONE);
				yourJoinLayout.setVisibility(View.GONE);
			} else {
				noLoginLayout.setVisibility(View.GONE);
				yourJoinLayout.setVisibility(View.GONE);
				noPeriodLayout.setVisibility(View.VISIBLE);
			}
			// Must stay ahead of `loadDetail`, which calls `equals` on `loginSessionId` to decide
			// whether to send "uid".
			loginSessionId = PreferenceStore.getInstance(getActivity())
					.getSessionId();
			loadDetail();
		}
		// An Android view can have only one parent. The cached root may still be attached to the
		// container of an earlier view, so it is detached before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/* 初始化视图，绑定监听器 */
	public void init() {

		// Runs right after inflation, and every lookup depends on `rootView` being set. The fields
		// bound here are used unchecked by the response listeners.
		winTime = (TextView) rootView.findViewById(R.id.tv_win_time);
		winPeriod = (TextView) rootView.findViewById(R.id.tv_win_period);
		winNperText = (TextView) rootView.findViewById(R.id.tv_win_user_nperid);
		winUserIdText = (TextView) rootView.findViewById(R.id.tv_win_uiser_id);
		winAddressText = (TextView) rootView.findViewById(R.id.tv_win_address);
		winUserNameText = (TextView) rootView.findViewById(R.id.tv_win_username);
		winNumberText = (TextView) rootView.findViewById(R.id.tv_commdity_number);
		commodityTime = (TextView) rootView.findViewById(R.id.tv_commodity_time);
		winCalcButton = (Button) rootView.findViewById(R.id.btn_commodity_win_calculation);
		listView = (MyListView) rootView.findViewById(R.id.mlv_commodity_lsit);
		scrollView = (ScrollView) rootView.findViewById(R.id.sv_commodity_dateil);
		noPeriodLayout = (RelativeLayout) rootView.findViewById(R.id.rl_commodity_no_period);
		noLoginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_commodity_no_login);
		nameText = (TextView) rootView.findViewById(R.id.tv_comm_name);
		noText = (TextView)rootView.findViewById(R.id.tv_comm_no);
		totalText = (TextView)rootView.findViewById(R.id.comm_detail_total);
		fromTimeText = (TextView) rootView.findViewById(R.id.tv_commodity_from_time);
		surplusText = (TextView)rootView.findViewById(R.id.tv_commodityassengers);
		twoNoText = (TextView) rootView.findViewById(R.id.tv_comm_two_no);
		countdownView = (CountdownView) rootView.findViewById(R.id.cv_commodity_countdown);
		// This fragment is the countdown listener, so the view reports to `onFinish` below.
		countdownView.setCountdownListener(this);
		calculationButton = (Button) rootView.findViewById(R.id.btn_commodity_calculation);
		balanceButton = (Button) rootView.findViewById(R.id.btn_commodity_detail_balance);
		joinButton = (Button) rootView.findViewById(R.id.btn_commodity_detail_jion);
		immediatelyButton = (Button) rootView.findViewById(R.id.btn_immediately);
		returnIcon = (ImageView) rootView.findViewById(R.id.iv_commodity_return);
		portraitIcon = (ImageView) rootView.findViewById(R.id.iv_commodity_portrait);//头像
		arrowIcon = (ImageView) rootView.findViewById(R.id.iv_com_arrow);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pb_commoditydate_progressbar);
		numLayout = (LinearLayout) rootView.findViewById(R.id.ll_com_num);
		joinLinear = (LinearLayout) rootView.findViewById(R.id.ll_com_join);
		yourJoinLayout = (RelativeLayout) rootView.findViewById(R.id.rl_commodity_join);
		yourJoinText = (TextView) rootView.findViewById(R.id.tv_com_you_join);
		numOneText = (TextView) rootView.findViewById(R.id.tc_com_numone);
		numTwoText = (TextView) rootView.findViewById(R.id.tc_com_numtwo);
		numThreeText = (TextView) rootView.findViewById(R.id.tc_com_numthree);
		numFourText = (TextView) rootView.findViewById(R.id.tc_com_numfour);
		numFiveText = (TextView) rootView.findViewById(R.id.tc_com_numfive);
		numSixText = (TextView) rootView.findViewById(R.id.tc_com_numsix);
		numMoreText = (TextView) rootView.findViewById(R.id.tc_com_nummore);
		footText = (TextView) rootView.findViewById(R.id.footview_text);
		joinLayout = (LinearLayout) rootView.findViewById(R.id.ll_commodity_jion);
		gotoLayout = (LinearLayout) rootView.findViewById(R.id.ll_commodity_goto);
		timesLayout = (LinearLayout) rootView.findViewById(R.id.ll_comm_times); //中奖参与次数
		recordsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_comm_recrods);//中奖参与记录
		threeAbroadLayout = (RelativeLayout) rootView.findViewById(R.id.rl_commodity_three_abroad);
		twoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_commodity_two);
		oneLayout = (RelativeLayout) rootView.findViewById(R.id.rl_commodity_one);
		shareLayout = (RelativeLayout) rootView.findViewById(R.id.rl_com_detail_share);//分享晒单
		announceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_com_detail_ann);//揭晓
		picLayout = (RelativeLayout) rootView.findViewById(R.id.rl_com_detail_pic);//商品图文详情
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_lndiana_load);
		
		// All clickable views share one listener, which tells them apart by view id. Any view
		// added here needs a matching case in `onClickListener`.
		calculationButton.setOnClickListener(onClickListener);
		joinButton.setOnClickListener(onClickListener);
		balanceButton.setOnClickListener(onClickListener);
		returnIcon.setOnClickListener(onClickListener);
		
		announceLayout.setOnClickListener(onClickListener);
		shareLayout.setOnClickListener(onClickListener);
		picLayout.setOnClickListener(onClickListener);
		
		immediatelyButton.setOnClickListener(onClickListener);
		winCalcButton.setOnClickListener(onClickListener);//中奖计算公式
		noLoginLayout.setOnClickListener(onClickListener);
		recordsLayout.setOnClickListener(onClickListener);
		numMoreText.setOnClickListener(onClickListener);
		// Each tap sends one more page request. No guard stops a second tap while a request is
		// still pending.
		loadingLayout.setOnClickListener(onClickListener);

	}
	

	/* 点击监听 */
	public View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Branches on the id of the tapped view. Ids with no case do nothing.
			switch (v.getId()) {
			case R.id.iv_commodity_return:
				getActivity().onBackPressed();
				break;
			// The rule page URL is the stored calculation base with `nper_id` appended. Both
			// calculation buttons open the same page.
			case R.id.btn_commodity_calculation: // 计算规则
				openWebPage(getResources().getString(
						R.string.commodity_detail_calculation),
						PreferenceStore.getInstance(
								getActivity()).getCalculationDetails()
								+ nper_id);
				break;
			case R.id.btn_commodity_win_calculation: // 计算规则
				openWebPage(getResources().getString(
						R.string.commodity_detail_calculation),
						PreferenceStore.getInstance(
								getActivity()).getCalculationDetails()
								+ nper_id);
				break;
			// Request code 0 must match the check in `onActivityResult`, which swaps the login
			// prompt for the "not joined" panel.
			case R.id.rl_commodity_no_login: // 登陆
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 0);
				break;
			// Opens the full ticket list for this period with type "0" and an empty uid. Only
			// reachable when more than six tickets were shown.
			case R.id.tc_com_nummore:
				Intent more = new Intent(getActivity(),
						LndianaDetailActivity.class);
				Bundle nBundle = new Bundle();
				nBundle.putString("type", "0");
				nBundle.putString("nper_id", nper_id);
				nBundle.putString("uid", "");
				more.putExtras(nBundle);
				startActivity(more);
				break;
			case R.id.rl_com_detail_pic://商品详情图文链接
				// The `good_id` comes from the bean that matches the loaded state. While
				// `goodsType` is still "" (before any response), none of the branches match and no
				// page opens.
				if(goodsType.equals("1")){
					openWebPage(getResources().getString(
							R.string.commodity_detail_pic),
							PreferenceStore.getInstance(
									getActivity()).getGraphicDetails()
									+ goodsTypeOne.good_id);
				}else if(goodsType.equals("2")){
					openWebPage(getResources().getString(
							R.string.commodity_detail_pic),
							PreferenceStore.getInstance(
									getActivity()).getGraphicDetails()
									+ goodsTypeTwo.good_id);
				}else if(goodsType.equals("3")){
					openWebPage(getResources().getString(
							R.string.commodity_detail_pic),
							PreferenceStore.getInstance(
									getActivity()).getGraphicDetails()
									+ goodsWon.good_id);
				}
				break;
			case R.id.rl_com_detail_ann://往期揭晓
				
				// The same state-to-bean mapping as the picture link. A tap before the detail
				// loads does nothing.
				if(goodsType.equals("1")){
					openAnnounce(goodsTypeOne.good_id);
				}else if(goodsType.equals("2")){
					openAnnounce(goodsTypeTwo.good_id);
				}else if(goodsType.equals("3")){
					openAnnounce(goodsWon.good_id);
				}
				break;
			case R.id.rl_com_detail_share://分享晒单
				// Starts the share list with type "4". The "share" extra is added only when
				// `goodsType` matches a state, but the activity starts either way.
				Intent share = new Intent(getActivity(),SunSharingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "4");
				if(goodsType.equals("1")){
					bundle.putString("share", goodsTypeOne.good_id);
				}else if(goodsType.equals("2")){
					bundle.putString("share", goodsTypeTwo.good_id);
				}else if(goodsType.equals("3")){
					bundle.putString("share", goodsWon.good_id);
				}
				share.putExtras(bundle);
				startActivity(share);
				break;
				
			case R.id.rl_comm_recrods:
				// Toggles the participation-times block and flips the arrow. `recordsExpanded` is
				// the only record of the current state and starts collapsed.
				if (recordsExpanded == false) {
					timesLayout.setVisibility(View.VISIBLE);
					arrowIcon.setBackgroundResource(R.drawable.up_arrow);
					recordsExpanded = true;
				} else {
					arrowIcon.setBackgroundResource(R.drawable.lower_arrow);
					timesLayout.setVisibility(View.GONE);
					recordsExpanded = false;
				}
				break;
			// Both buttons open the same popup. Only the type string differs: "2" for the balance
			// button, "1" for join.
			case R.id.btn_commodity_detail_balance:// 余额支付
				showJoinPopup("2");
				break;
			case R.id.btn_commodity_detail_jion:// 参与
				showJoinPopup("1");
				break;
			case R.id.btn_immediately:// 立即前往下一期
				// Only the countdown and drawn states have a next period to move to, so a tap in
				// state "1" or before loading sends nothing.
				if (goodsType.equals("2")) {
					requestNextNper(goodsTypeTwo.good_id);
				} else if(goodsType.equals("3")){
					requestNextNper(goodsWon.good_id);
				}
				break;
			case R.id.ll_lndiana_load:
				loadMoreRecords();
				break;
			}
		}
	};

	/**
	 * Passes the title and address to `WebActivity` inside a serializable `WebInfo` under the
	 * "webinfo" key.
	 */
	public void openWebPage(String webtitle, String weburl) {
		WebInfo webinfo = new WebInfo();
		webinfo.webtitle = webtitle;
		webinfo.weburl = weburl;
		Intent intent = new Intent(getActivity(), WebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("webinfo", webinfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Passes the goods id under "good_id" to the past-draws screen.
	 */
	public void openAnnounce(String id){
		Intent intent = new Intent(getActivity(), ToAnnounceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("good_id",id);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only to a successful return from the login screen started with code 0. It swaps
		// the panels but does not reload the detail, so the user's tickets appear only after a
		// later load.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			noLoginLayout.setVisibility(View.GONE);
			noPeriodLayout.setVisibility(View.VISIBLE);
		}
	}

	/* 加载popup */
	public void showJoinPopup(String type) {
		// Remaining slots are `sum_times` minus `participant_num`, for example 100 - 37 = 63. Both
		// are read from `goodsTypeOne` whatever the current state is. `Integer.valueOf` throws
		// `NumberFormatException` if either is not a plain integer.
		int value = Integer.valueOf(goodsTypeOne.sum_times) - Integer.valueOf(goodsTypeOne.participant_num);
		joinPopup = new JoinPopup(getActivity(), type,value,goodsTypeOne);
		joinPopup.showAtLocation(
				(View) getActivity().findViewById(R.id.ll_commodity_detail),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The popup reports a type back. On "2" the host activity is closed.
		joinPopup.setSwitchListener(new PopupCallback() {

			@Override
			public void onTabSwitch(String type) {
				if (type.equals("2")) {
					getActivity().finish();
				}
			}
		});

	}

	/**
	 * 获取商品详情,加载商品详情
	 */
	public void loadDetail() {
		// The dialog opened here is closed inside the response branches. A non-200 code other than
		// "127" also dismisses it.
		showProgressDialog(getResources().getString(R.string.general_load),true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("nper_id", nper_id);
		// "uid" is added only for a logged-in user, so the server can include that user's tickets
		// (`code_list`) in the response.
		if (!loginSessionId.equals("")) {
			params.put("uid", PreferenceStore.getInstance(getActivity())
					.getUserId());
		}
		// A POST with form parameters. Success goes to `detailListener`. `errorListener` and
		// `getRetryPolicy` are not declared here, so they come from the base class.
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
				"https://shop.example/index.php/api/Goods/goodsDetail", detailListener, errorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	/**
	 * 加载更多参与记录
	 */
	public void loadMoreRecords() {
		// `page` starts at 1 and is raised before the request, so the first call asks for page 2.
		// `loadDetail` itself sends no page. A failed response does not lower `page` again.
		page++;
		Map<String, String> params = new HashMap<String, String>();
		params.put("nper_id", nper_id);
		params.put("page",""+page);
		if (!loginSessionId.equals("")) {
			params.put("uid", PreferenceStore.getInstance(getActivity())
					.getUserId());
		}
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
				"https://shop.example/index.php/api/Goods/AjaxGoodsDetail", listListener, errorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
		
	}

	/**
	 * 立即前往下一期
	 */
	public void requestNextNper(String id) {
		// Sends the goods id, not the period id. The response supplies the id of the next period.
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", id);
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
				"http://shop.example/index.php/api/Goods/nextNper", nextNperListener, errorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	/*
	 * 商品详情及参与记录
	 */
	public Response.Listener<String> detailListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			onDetailLoaded(response);
		}

		// Only code "200" renders anything. The status field then chooses one of three branches,
		// and each branch parses the same response into its own bean type.
		public void onDetailLoaded(String response) {
			Logger.e("商品详情：" + response);
			String code = JsonParser.getCode(response);
			if (code.equals("200")) {
				// Kept in a field because the click handlers use it later to choose a bean. A
				// status other than "1", "2" or "3" skips every branch but still attaches the
				// touch listener and rebuilds the banner.
				goodsType = JsonParser.getStatus(response);
				// 已揭晓：中奖用户详情
				if (goodsType.equals("3")) {
					// Drawn state: the winner bean also carries the participation records, the
					// image paths and this user's tickets as raw strings, which are parsed below.
					goodsWon = JsonParser.parseWinnerDetail(response);
					joinRecords = JsonParser.parseRankList(goodsWon.participant_record);
					adapter = new CommodityDetailAdapter(joinRecords,
							getActivity(), callback);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// Not shown here. `initialize`, called at the end of the success path, turns
					// these maps into banner views.
					imageList = JsonParser.parseBannerMaps(goodsWon.img_path);

					// A count above zero means the logged-in user joined this period. It replaces
					// the login and "not joined" panels with the ticket panel.
					myNperCount = goodsWon.code_list_num;
					if (myNperCount > 0) {
						Logger.e(goodsWon.code_list);
						// 我参与的次数
						yourJoinText.setText(getString(
								R.string.commodity_detail_period_your,
								myNperCount));

						myTickets = JsonParser
								.parseCodeStrings(goodsWon.code_list);

						yourJoinLayout.setVisibility(View.VISIBLE);
						noLoginLayout.setVisibility(View.GONE);
						noPeriodLayout.setVisibility(View.GONE);
						// Up to six ticket slots are filled in order. Each shows the ticket's
						// `tagName` as an integer plus `AppConfig.baseLuckNum`, so a `tagName` of
						// "7" shows `baseLuckNum` + 7. `numLayout` is made visible only from three
						// tickets up. With more than six, the first six are shown and
						// `numMoreText` appears. The same ladder is repeated in the other two
						// states.
						int max = myTickets.size();
						if (max == 1) {
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
						} else if (max == 2) {
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
						} else if (max == 3) {
							numLayout.setVisibility(View.VISIBLE);
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
							numThreeText.setText(""
									+ (Integer.valueOf(myTickets.get(2).tagName)
											+ AppConfig.baseLuckNum));
						} else if (max == 4) {
							numLayout.setVisibility(View.VISIBLE);
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
							numThreeText.setText(""
									+ (Integer.valueOf(myTickets.get(2).tagName)
											+ AppConfig.baseLuckNum));
							numFourText.setText(""
									+ (Integer.valueOf(myTickets.get(3).tagName)
											+ AppConfig.baseLuckNum));
						} else if (max == 5) {
							numLayout.setVisibility(View.VISIBLE);
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
							numThreeText.setText(""
									+ (Integer.valueOf(myTickets.get(2).tagName)
											+ AppConfig.baseLuckNum));
							numFourText.setText(""
									+ (Integer.valueOf(myTickets.get(3).tagName)
											+ AppConfig.baseLuckNum));
							numFiveText.setText(""
									+ (Integer.valueOf(myTickets.get(4).tagName)
											+ AppConfig.baseLuckNum));
						} else if (max == 6) {
							numLayout.setVisibility(View.VISIBLE);
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
							numThreeText.setText(""
									+ (Integer.valueOf(myTickets.get(2).tagName)
											+ AppConfig.baseLuckNum));
							numFourText.setText(""
									+ (Integer.valueOf(myTickets.get(3).tagName)
											+ AppConfig.baseLuckNum));
							numFiveText.setText(""
									+ (Integer.valueOf(myTickets.get(4).tagName)
											+ AppConfig.baseLuckNum));
							numSixText.setText(""
									+ (Integer.valueOf(myTickets.get(5).tagName)
											+ AppConfig.baseLuckNum));
						}else if (max > 6) {
							numLayout.setVisibility(View.VISIBLE);
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
							numThreeText.setText(""
									+ (Integer.valueOf(myTickets.get(2).tagName)
											+ AppConfig.baseLuckNum));
							numFourText.setText(""
									+ (Integer.valueOf(myTickets.get(3).tagName)
											+ AppConfig.baseLuckNum));
							numFiveText.setText(""
									+ (Integer.valueOf(myTickets.get(4).tagName)
											+ AppConfig.baseLuckNum));
							numSixText.setText(""
									+ (Integer.valueOf(myTickets.get(5).tagName)
											+ AppConfig.baseLuckNum));
							// Shown only past six tickets. Tapping it opens the full list (the
							// `tc_com_nummore` case).
							numMoreText.setVisibility(View.VISIBLE);
						}
					}
					nameText.setText(goodsWon.name);
					// 头像
					String portrait = goodsWon.user_face;
					// A non-empty face URL is loaded through Volley's `ImageLoader`, using
					// `shiwan` while loading and on error. An empty one shows the `watch` drawable
					// as the background instead.
					if (!portrait.equals("")) {
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(
								portraitIcon, R.drawable.shiwan,
								R.drawable.shiwan);
						RequestManager.getInstance().getImageLoader()
								.get(portrait, listener);
					}else{
						portraitIcon.setBackgroundResource(R.drawable.watch);
					}
					
					// `announce_time` is parsed as an `Integer` and `nper_create_time` as a `Long`
					// before being formatted.
					DateFormatter winFormatter = new DateFormatter();
					winTime.setText(""
							+ getString(
									R.string.commodity_win_time,
									winFormatter.formatFullTime(Integer
											.valueOf(goodsWon.announce_time))));
					winPeriod.setText(getString(
							R.string.commodity_win_period, goodsWon.luck_join_num));
					// The period number shown is `AppConfig.baseIssueNum` plus the numeric
					// `nper_id`. For an id of "12", it shows `baseIssueNum` + 12. The countdown
					// and open states use the same offset.
					winNperText
							.setText(getString(
									R.string.commodity_win_no,
									(AppConfig.baseIssueNum +Integer
											.valueOf(goodsWon.nper_id))));
					winUserIdText.setText(getString(R.string.commodity_win_id,
							goodsWon.luck_uid));
					Logger.e("获奖用户IP: "+goodsWon.reg_ip);
					winAddressText.setText(getString(
							R.string.commodity_win_address, goodsWon.reg_ip));
					winUserNameText.setText(getString(
							R.string.commodity_win_name, goodsWon.nick_name));
					// The winning number uses the same `baseLuckNum` offset as the user's own
					// tickets, so the two can be compared directly.
					winNumberText.setText(""
							+ (AppConfig.baseLuckNum + Integer
									.valueOf(goodsWon.luck_num)));

					fromTimeText.setText(getString(
							R.string.commodity_detail_from_time,
							winFormatter.formatShortTime(Long
									.valueOf(goodsWon.nper_create_time))));
					commodityTime.setText(winFormatter
							.formatDate(Long.valueOf(goodsWon.nper_create_time)));
					// 布局状态
					joinLayout.setVisibility(View.GONE);
					// Drawn state shows the next-period area and the winner block, and hides the
					// join bar and the other two state blocks.
					gotoLayout.setVisibility(View.VISIBLE);
					oneLayout.setVisibility(View.GONE);
					twoLayout.setVisibility(View.GONE);
					threeAbroadLayout.setVisibility(View.VISIBLE);

					dismissProgressDialog();
				} else if (goodsType.equals("2")) { // 揭晓倒计时
					// Countdown state: the adapter is built here but attached only after the
					// ticket slots are filled.
					goodsTypeTwo = JsonParser.parseOpenDetail(response);
					joinRecords = JsonParser
							.parseRankList(goodsTypeTwo.participant_record);
					imageList = JsonParser
							.parseBannerMaps(goodsTypeTwo.img_path);
					adapter = new CommodityDetailAdapter(joinRecords,
							getActivity(), callback);
					myNperCount = goodsTypeTwo.code_list_num;
					if (myNperCount > 0) {
						// 我参与的次数
						yourJoinText.setText(getString(
								R.string.commodity_detail_period_your,
								myNperCount));
						myTickets = JsonParser
								.parseCodeStrings(goodsTypeTwo.code_list);
						yourJoinLayout.setVisibility(View.VISIBLE);
						noLoginLayout.setVisibility(View.GONE);
						noPeriodLayout.setVisibility(View.GONE);
						int max = myTickets.size();
						if (max == 1) {
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
						} else if (max == 2) {
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
						} else if (max == 3) {
							numLayout.setVisibility(View.VISIBLE);
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
							numThreeText.setText(""
									+ (Integer.valueOf(myTickets.get(2).tagName)
											+ AppConfig.baseLuckNum));
						} else if (max == 4) {
							numLayout.setVisibility(View.VISIBLE);
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
							numThreeText.setText(""
									+ (Integer.valueOf(myTickets.get(2).tagName)
											+ AppConfig.baseLuckNum));
							numFourText.setText(""
									+ (Integer.valueOf(myTickets.get(3).tagName)
											+ AppConfig.baseLuckNum));
						} else if (max == 5) {
							numLayout.setVisibility(View.VISIBLE);
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
							numThreeText.setText(""
									+ (Integer.valueOf(myTickets.get(2).tagName)
											+ AppConfig.baseLuckNum));
							numFourText.setText(""
									+ (Integer.valueOf(myTickets.get(3).tagName)
											+ AppConfig.baseLuckNum));
							numFiveText.setText(""
									+ (Integer.valueOf(myTickets.get(4).tagName)
											+ AppConfig.baseLuckNum));
						} else if (max == 6) {
							numLayout.setVisibility(View.VISIBLE);
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
							numThreeText.setText(""
									+ (Integer.valueOf(myTickets.get(2).tagName)
											+ AppConfig.baseLuckNum));
							numFourText.setText(""
									+ (Integer.valueOf(myTickets.get(3).tagName)
											+ AppConfig.baseLuckNum));
							numFiveText.setText(""
									+ (Integer.valueOf(myTickets.get(4).tagName)
											+ AppConfig.baseLuckNum));
							numSixText.setText(""
									+ (Integer.valueOf(myTickets.get(5).tagName)
											+ AppConfig.baseLuckNum));
						}else if (max > 6) {
							numLayout.setVisibility(View.VISIBLE);
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
							numThreeText.setText(""
									+ (Integer.valueOf(myTickets.get(2).tagName)
											+ AppConfig.baseLuckNum));
							numFourText.setText(""
									+ (Integer.valueOf(myTickets.get(3).tagName)
											+ AppConfig.baseLuckNum));
							numFiveText.setText(""
									+ (Integer.valueOf(myTickets.get(4).tagName)
											+ AppConfig.baseLuckNum));
							numSixText.setText(""
									+ (Integer.valueOf(myTickets.get(5).tagName)
											+ AppConfig.baseLuckNum));
							numMoreText.setVisibility(View.VISIBLE);
						}
					}
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					twoNoText
							.setText(getString(
									R.string.newest_no,
									(AppConfig.baseIssueNum +Integer
											.valueOf(goodsTypeTwo.nper_id))));

					Logger.e("  " + goodsTypeTwo.countdown);
					// The server countdown is in seconds. The view takes milliseconds.
					countdownView
							.setCountdown(goodsTypeTwo.countdown * 1000);
					// The reload timer runs 10 s past the visible countdown. For a countdown of 5,
					// `countdownMillis` is 5000 + 10000 = 15000. The handler takes off 1000 per
					// tick and reloads after the fifteenth tick, about 10 s after the display
					// reaches zero.
					countdownMillis = goodsTypeTwo.countdown * 1000 + 10 * 1000;
					// A countdown of 0 gives exactly 10000, which fails this test. No ticking
					// starts and no automatic reload happens.
					if (countdownMillis > 10000) {
						Message message = handler.obtainMessage(1);
						handler.sendMessageDelayed(message, 1000);

					}

					// The dialog is dismissed before the date texts are set. Only the view state
					// changes afterwards.
					dismissProgressDialog();
					DateFormatter formatter = new DateFormatter();
					fromTimeText.setText(getString(
							R.string.commodity_detail_from_time,
							formatter.formatShortTime(Long
									.valueOf(goodsTypeTwo.nper_create_time))));
					commodityTime.setText(formatter.formatDate(Long
							.valueOf(goodsTypeTwo.nper_create_time)));
					nameText.setText(goodsTypeTwo.name);

					gotoLayout.setVisibility(View.VISIBLE);
					joinLayout.setVisibility(View.GONE);
					oneLayout.setVisibility(View.GONE);
					// Countdown state shows the next-period area and the countdown block only.
					twoLayout.setVisibility(View.VISIBLE);
					threeAbroadLayout.setVisibility(View.GONE);

				} else if (goodsType.equals("1")) { // 进行中
					// Open state: the only branch that fills the total, the remaining count and
					// the progress bar. `showJoinPopup` later reads its bean.
					goodsTypeOne = JsonParser.parseNperDetail(response);
					joinRecords = JsonParser
							.parseRankList(goodsTypeOne.participant_record);
					imageList = JsonParser
							.parseBannerMaps(goodsTypeOne.img_path);
					adapter = new CommodityDetailAdapter(joinRecords,
							getActivity(), callback);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					myNperCount = goodsTypeOne.code_list_num;
					if (myNperCount > 0) {
						// 我参与的次数
						yourJoinText.setText(getString(
								R.string.commodity_detail_period_your,
								myNperCount));

						myTickets = JsonParser
								.parseCodeStrings(goodsTypeOne.code_list);

						yourJoinLayout.setVisibility(View.VISIBLE);
						noLoginLayout.setVisibility(View.GONE);
						noPeriodLayout.setVisibility(View.GONE);

						int max = myTickets.size();
						if (max == 1) {
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
						} else if (max == 2) {
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
						} else if (max == 3) {
							numLayout.setVisibility(View.VISIBLE);
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
							numThreeText.setText(""
									+ (Integer.valueOf(myTickets.get(2).tagName)
											+ AppConfig.baseLuckNum));
						} else if (max == 4) {
							numLayout.setVisibility(View.VISIBLE);
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
							numThreeText.setText(""
									+ (Integer.valueOf(myTickets.get(2).tagName)
											+ AppConfig.baseLuckNum));
							numFourText.setText(""
									+ (Integer.valueOf(myTickets.get(3).tagName)
											+ AppConfig.baseLuckNum));
						} else if (max == 5) {
							numLayout.setVisibility(View.VISIBLE);
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
							numThreeText.setText(""
									+ (Integer.valueOf(myTickets.get(2).tagName)
											+ AppConfig.baseLuckNum));
							numFourText.setText(""
									+ (Integer.valueOf(myTickets.get(3).tagName)
											+ AppConfig.baseLuckNum));
							numFiveText.setText(""
									+ (Integer.valueOf(myTickets.get(4).tagName)
											+ AppConfig.baseLuckNum));
						} else if (max == 6) {
							numLayout.setVisibility(View.VISIBLE);
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
							numThreeText.setText(""
									+ (Integer.valueOf(myTickets.get(2).tagName)
											+ AppConfig.baseLuckNum));
							numFourText.setText(""
									+ (Integer.valueOf(myTickets.get(3).tagName)
											+ AppConfig.baseLuckNum));
							numFiveText.setText(""
									+ (Integer.valueOf(myTickets.get(4).tagName)
											+ AppConfig.baseLuckNum));
							numSixText.setText(""
									+ (Integer.valueOf(myTickets.get(5).tagName)
											+ AppConfig.baseLuckNum));
						}else if (max > 6) {
							numLayout.setVisibility(View.VISIBLE);
							numOneText.setText(""
									+ (Integer.valueOf(myTickets.get(0).tagName)
											+ AppConfig.baseLuckNum));
							numTwoText.setText(""
									+ (Integer.valueOf(myTickets.get(1).tagName)
											+ AppConfig.baseLuckNum));
							numThreeText.setText(""
									+ (Integer.valueOf(myTickets.get(2).tagName)
											+ AppConfig.baseLuckNum));
							numFourText.setText(""
									+ (Integer.valueOf(myTickets.get(3).tagName)
											+ AppConfig.baseLuckNum));
							numFiveText.setText(""
									+ (Integer.valueOf(myTickets.get(4).tagName)
											+ AppConfig.baseLuckNum));
							numSixText.setText(""
									+ (Integer.valueOf(myTickets.get(5).tagName)
											+ AppConfig.baseLuckNum));
							numMoreText.setVisibility(View.VISIBLE);
						}
					}

					nameText.setText(goodsTypeOne.name);
					noText.setText(getString(R.string.newest_no,
							(AppConfig.baseIssueNum + Integer.valueOf(goodsTypeOne.nper_id))));

					// For `sum_times` "100" and `participant_num` "37", the total text shows 100,
					// the remaining text shows 63 and the bar shows 37 of 100.
					totalText.setText(getString(R.string.commodity_total_assengers,goodsTypeOne.sum_times));
					int total = Integer.valueOf(goodsTypeOne.sum_times);
					int current = Integer.valueOf(goodsTypeOne.participant_num);
					int sur = total - current;
					surplusText.setText(getString(R.string.product_surplus_assengers,sur));
					
					DateFormatter formatter = new DateFormatter();
					fromTimeText.setText(getString(
							R.string.commodity_detail_from_time,
							formatter.formatShortTime(Long
									.valueOf(goodsTypeOne.nper_create_time))));
					commodityTime.setText(formatter.formatDate(Long
							.valueOf(goodsTypeOne.nper_create_time)));
					// The maximum is set before the progress, because `ProgressBar` clamps
					// progress to the current maximum. With the default maximum of 100, a total of
					// 500 would otherwise cap 300 participants at 100.
					progressBar.setMax(total);
					progressBar.setProgress(current);

					// Open state shows the join bar and the open-state block, and hides the
					// next-period area.
					joinLayout.setVisibility(View.VISIBLE);
					gotoLayout.setVisibility(View.GONE);
					oneLayout.setVisibility(View.VISIBLE);
					twoLayout.setVisibility(View.GONE);
					threeAbroadLayout.setVisibility(View.GONE);

					dismissProgressDialog();

				}
				// A new touch listener wraps this fragment on each successful load, replacing the
				// one from any earlier load.
				scrollView.setOnTouchListener(new TouchLoadListener(CommodityFragment.this));
				// Shown again after every successful load, so "load more" becomes available even
				// after an earlier page came back empty.
				loadingLayout.setVisibility(View.VISIBLE);
				// Rebuilds the banner from the `imageList` just parsed. It runs after the state
				// branches because each branch sets `imageList`.
				initialize();
			} else if (code.equals("127")) {
				// For this code, the server's message is shown and the screen is left. The
				// progress dialog is not dismissed in this branch.
				showMsg(JsonParser.getMessage(response));
				getActivity().onBackPressed();
			} else {
				dismissProgressDialog();
			}
		}
	};

	public Response.Listener<String> listListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			onListLoaded(response);
		}

		public void onListLoaded(String response) {
			Logger.e("商品信息：" + response);
			String code = JsonParser.getCode(response);
			// Only code "200" is used. Other codes show the server message, and `page` stays
			// advanced.
			if (code.equals("200")) {
				String re = JsonParser.getParticipantRecord(response);
				List<OrderUserBean> sumOrder = JsonParser.parseRankList(re);
				// An empty page is taken as the end of the records: the "load more" control is
				// hidden so no further page is requested.
				if (sumOrder.size() == 0) {
					Logger.e("数据为零");
					loadingLayout.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				} else {
					// New rows are appended to `joinRecords`, the list passed to the adapter's
					// constructor, and the adapter is notified so the list redraws.
					joinRecords.addAll(sumOrder);
					adapter.notifyDataSetChanged();
				}
			}else{
				showMsg(JsonParser.getMessage(response));
			}
		}
	};

	/*
	 * 揭晓倒计时
	 * 结束后刷新详情
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled. Each tick sends the next one after 1000 ms, so at most
			// one tick chain runs per start, but each successful state-"2" load starts a new
			// chain.
			switch (msg.what) {
			case 1:
				// `countdownMillis` is shared with `onDetailLoaded`, which sets it before the
				// first tick.
				countdownMillis -= 1000;
				if (countdownMillis > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);

				} else if (countdownMillis <= 0) {
					// Reached when the extra 10 s has passed. The reload shows the progress dialog
					// again and may land in the drawn state.
					loadDetail();
				}
				break;

			}
			super.handleMessage(msg);
		}

	};

	/*
	 * 下一期
	 * 
	 */
	public Response.Listener<String> nextNperListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			onNextNperLoaded(response);
		}

		public void onNextNperLoaded(String response) {
			String code = JsonParser.getCode(response);
			if (code.equals("200")) {
				// The new period id goes into "commodity_id", the same key `onCreate` reads, for
				// the next screen.
				String goods_id = JsonParser.getNperId(response);
				Intent intent = new Intent(getActivity(),
						NextCommodityActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("commodity_id", goods_id);
				intent.putExtras(bundle);
				startActivity(intent);
			}else {
				showMsg(JsonParser.getMessage(response));
			}
		}
	};

	@Override
	public void onFinish(CountdownView countdownView) {

	}

	/**
	 * Configures the global Universal Image Loader with the app context, memory and disk caching,
	 * MD5 file names for the disk cache, LIFO task order and stub, empty and error images. It runs
	 * once per view inflation, before any banner is built.
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_stub)
				.showImageForEmptyUri(R.drawable.icon_empty).showImageOnFail(R.drawable.icon_error)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				APP.appContext)
				.defaultDisplayImageOptions(options)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
	}

	/* 创建ImageCycleView */
	final void initialize() {
		// The banner pager is a separate fragment looked up in the activity's support fragment
		// manager by its layout id. It must be present there when a detail response arrives.
		cycleViewPager = (CycleViewPager) getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.f_commod_detail_fragment);
		bannerImages.clear();
		imageViews.clear();
		// Each map is expected to hold the image URL under "img_path". A missing key gives a
		// banner with a null URL.
		for (Map<String, String> map : imageList) {
			Banner banner = new Banner();
			banner.setUrl(map.get("img_path"));
			bannerImages.add(banner);
		}
		// 将最后一个ImageView添加进来
		if (bannerImages.size() > 0) {
			// The loop needs a copy of the last image in front and a copy of the first at the end.
			// Images A, B, C give views C, A, B, C, A: five views for three banners. No images
			// give no views.
			imageViews.add(BannerViewFactory.createBannerView(getActivity(),
					bannerImages.get(bannerImages.size() - 1).getUrl()));
		}
		for (int i = 0; i < bannerImages.size(); i++) {
			imageViews.add(BannerViewFactory.createBannerView(getActivity(),
					bannerImages.get(i).getUrl()));
		}
		// 将第一个ImageView添加进来
		if (bannerImages.size() > 0) {
			imageViews.add(BannerViewFactory.createBannerView(getActivity(),
					bannerImages.get(0).getUrl()));
		}
		// 设置循环，在调用setData方法前调用
		cycleViewPager.setLoop(true);
		cycleViewPager.setData(imageViews, bannerImages, bannerClickListener);
		// 关闭轮播
		cycleViewPager.setAutoPlay(false);
		// Called after `setData`, so the indicator is laid out from the data just set.
		cycleViewPager.layoutIndicator();
	}

	/* cycleview事件监听 */
	private BannerClickListener bannerClickListener = new BannerClickListener() {

		@Override
		public void onBannerClick(Banner banner, int position, View imageView) {
			if (cycleViewPager.isLoop()) {
			}
		}
	};

}
