/*
 * Home screen fragment. It inflates its layout once and reuses it, then sends several independent
 * POST requests through RequestManager, each tagged with this fragment: re-login, site config,
 * winner notice, scrolling winner text, the goods page and the banner carousel. Each response
 * listener fills its own views. The goods grid pages through a shared offset counter: loadGoods
 * rebuilds the adapter from the first page, loadMoreGoods appends the next page, and both add 10
 * to the offset. Sort tabs and swipe-to-refresh reset the offset and reload with the shared type
 * key. Tapping a grid item can fly its picture toward the bottom button in a transparent overlay
 * on the window.
 */
package com.jaldezo.yungou.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.bean.AccountBean;
import com.jaldezo.yungou.bean.Banner;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.bean.PeriodBean;
import com.jaldezo.yungou.bean.WebInfo;
import com.jaldezo.yungou.bean.WinningRecord;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.SearchActivity;
import com.jaldezo.yungou.ui.SunSharingActivity;
import com.jaldezo.yungou.ui.ClassificationActivity;
import com.jaldezo.yungou.ui.GeneralActivity;
import com.jaldezo.yungou.ui.NextCommodityActivity;
import com.jaldezo.yungou.ui.activity.WebActivity;
import com.jaldezo.yungou.ui.adapter.CartAnimListener;
import com.jaldezo.yungou.ui.adapter.CommodityGridAdapter;
import com.jaldezo.yungou.ui.adapter.WinnerNoticeAdapter;
import com.jaldezo.yungou.ui.base.BaseLifeCycleFragment;
import com.jaldezo.yungou.ui.fragment.general.CartJsonBuilder;
import com.jaldezo.yungou.ui.fragment.general.LoginRequest;
import com.jaldezo.yungou.util.AppUpdater;
import com.jaldezo.yungou.util.BannerClickListener;
import com.jaldezo.yungou.util.BannerViewFactory;
import com.jaldezo.yungou.util.ChannelUtil;
import com.jaldezo.yungou.util.CycleViewPager;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.LJAdverView;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.MyGridView;
import com.jaldezo.yungou.util.PreferenceStore;
import com.jaldezo.yungou.util.WinPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class LndianaFragment extends BaseLifeCycleFragment implements SwipeRefreshLayout.OnRefreshListener {


	/**
	 * Looked up from the activity's fragment manager only inside initialize, so it stays null
	 * until the first banner response succeeds.
	 */
	CycleViewPager bannerViewPager;
	
	/**
	 * Rebuilt by each successful first-page response; moreGoodsListener notifies it, so a first
	 * page must have arrived before any appended page.
	 */
	CommodityGridAdapter goodsAdapter;
	
	/**
	 * Tap target for the next page; goodsListener shows it, and moreGoodsListener hides it once a
	 * page returns fewer than 10 items.
	 */
	LinearLayout loadMoreLayout;
	
	MyGridView goodsGrid;
	
	/**
	 * Read once in onCreateView; a non-empty value is what triggers the re-login and the
	 * winner-notice request.
	 */
	private String loginSessionId;
	
	/**
	 * Scrolling winner view that receives a WinnerNoticeAdapter in scrollTextListener.
	 */
	LJAdverView winAdView;
	
	/**
	 * Together with lowerArrow, shows the demand sort direction; the other tabs reset both arrows
	 * to their unchecked drawables.
	 */
	ImageView upArrow;
	
	ImageView lowerArrow;
	
	/**
	 * Its spinner stays on while loading is true and is turned off by goodsListener or
	 * goodsErrorListener.
	 */
	SwipeRefreshLayout refreshLayout;
	
	/**
	 * Full-window layer attached to the decor view in init; it holds the flying images and is
	 * emptied when the animations end.
	 */
	FrameLayout overlayLayout;
	
	private ImageView searchIcon;
	
	/**
	 * Its position in the window is where the fly animation heads.
	 */
	private Button loadButton;
	
	private ScrollView scrollView;
	
	private WinPopup winPopup;
	
	private RelativeLayout classLayout, areaLayout, sunSharingLayout;
	
	private RelativeLayout problemLayout, progressLayout, demandLayout, popLayout, newestLayout;

	TextView newestText, progressText, demandText, popularityText;
	
	TextView footerText;
	
	private View view;
	
	/**
	 * Carousel pages padded with wrap-around copies: a copy of the last banner, then every banner,
	 * then a copy of the first, so there are n+2 entries for n banners.
	 */
	private List<ImageView> bannerImages = new ArrayList<ImageView>();
	
	/**
	 * Appended to on each initialize call and not cleared there.
	 */
	private List<Banner> bannerItems = new ArrayList<Banner>();
	
	private GoodsDbHelper cartDao;
	
	/**
	 * Replaced by a first-page response and extended by later pages; the adapter built in
	 * goodsListener holds this same list.
	 */
	List<PeriodBean> goodsList = new ArrayList<PeriodBean>();

	List<AccountBean> winList = new ArrayList<AccountBean>();

	/**
	 * False means the next demand tap asks for descending order ("total_desc"); true means it asks
	 * for "total_asc".
	 */
	boolean demandDescending = false;

	/**
	 * True from loadGoods until its response or error arrives; onRefresh ignores swipes while it
	 * is set.
	 */
	boolean loading = false;

	/**
	 * Current sort key sent as the type parameter: "hot" at start, then "process", "new",
	 * "total_desc" or "total_asc" depending on the tab tapped.
	 */
	String type = "hot";

	/**
	 * Start of the next page to request. Each successful goods response adds 10, so after the
	 * first page it is 10 and the next load-more sends "10".
	 */
	int offset = 0;

	private int pageNumber = 1;
	
	int index = 0;
	
	/**
	 * One map per banner with the keys url, content, type and title, as read in initialize and
	 * bannerClickListener.
	 */
	List<Map<String, String>> bannerData = new ArrayList<Map<String, String>>();
	
	/**
	 * Duration in milliseconds shared by the scale, rotate and translate parts of each fly
	 * animation.
	 */
	private int animDuration = 1000;
	
	/**
	 * Number of fly animations currently running: incremented on start and decremented on end.
	 */
	int number = 0;
	
	/**
	 * Set while flying images may still be in the overlay; safeStartFly checks it to decide
	 * whether to clear the overlay first.
	 */
	boolean animating = false;

	/**
	 * Created on the fragment's thread, so messages run on the main looper. Message 0 is sent when
	 * the last fly animation ends; it empties the overlay and clears the flag.
	 */
	Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Any failure while removing views is swallowed, and the flag is reset either way.
				try {
					overlayLayout.removeAllViews();
				} catch (Exception e) {

				}
				animating = false;
				break;
			}
		}
	};

	/**
	 * The view==null guard makes the setup and all network loads run only on the first creation.
	 * Later calls return the cached view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.lndiana_fragment, container, false);
			initImageLoader();
			// The session is read before checkLogin and loadWinNotice, which both depend on it.
			loginSessionId = PreferenceStore.getInstance(getActivity()).getSessionId();
			init();
			checkLogin();
			loadSystemUrl();
			
			// The winner notice is requested only when a stored session exists.
			if(! loginSessionId.equals("")) {
				loadWinNotice();
			}
			
			loadGoods(type);
			
			// Concatenating with "" turns a null metadata value into the text "null" rather than
			// passing null to setSource.
			String channel = ChannelUtil.getMetaData(getActivity(), "channel") + "";
			
			Logger.e("来源：" + channel);
			
			PreferenceStore.getInstance(getActivity()).setSource(channel);
			
			loadBanners();
			
			initData();
			
			// Posts the update check for 100 ms later instead of running it during view creation.
			scheduleStartupTask();
			
		}
		// A view can have only one parent, so the cached view is detached from its previous
		// container before being returned again.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}

	/**
	 * Requests the scrolling winner text with no parameters; scrollTextListener handles the
	 * result.
	 */
	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, "http://shop.example/index.php/api/Goods/scrollText", scrollTextListener, errorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	/**
	 * Sends the stored session; a 200 response opens the winning popup.
	 */
	private void loadWinNotice() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", loginSessionId);
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, "https://shop.example/index.php/api/Goods/winNotice", winNoticeListener, errorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	/**
	 * Must run after inflation because every lookup goes through view. It also attaches the
	 * overlay to the activity window and routes all taps through clickListener.
	 */
	public void init() {
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshlayout);

		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setRefreshing(true);
		refreshLayout.setColorScheme(R.color.holo_light_blue, R.color.holo_green, R.color.holo_pink, R.color.holo_colored);
		refreshLayout.setRefreshing(false);
		
		searchIcon = (ImageView) view.findViewById(R.id.iv_lndiana_search);
		upArrow = (ImageView) view.findViewById(R.id.iv_lndiana_up_arrow);
		lowerArrow = (ImageView) view.findViewById(R.id.iv_lndiana_lower_arrow);
		loadButton = (Button) view.findViewById(R.id.btn_lndiana);
		classLayout = (RelativeLayout) view.findViewById(R.id.rl_lndiana_class);
		areaLayout = (RelativeLayout) view.findViewById(R.id.rl_lndiana_area);
		sunSharingLayout = (RelativeLayout) view.findViewById(R.id.rl_sun_sharing);
		problemLayout = (RelativeLayout) view.findViewById(R.id.rl_lndiana_peroblem);
		loadMoreLayout = (LinearLayout) view.findViewById(R.id.ll_lndiana_load);
		progressLayout = (RelativeLayout) view.findViewById(R.id.rl_lndiana_progress);
		demandLayout = (RelativeLayout) view.findViewById(R.id.rl_lndiana_demand);
		popLayout = (RelativeLayout) view.findViewById(R.id.rl_lndiana_pop);
		newestLayout = (RelativeLayout) view.findViewById(R.id.rl_lndiana_newst);
		overlayLayout = createOverlayLayout();
		demandText = (TextView) view.findViewById(R.id.tv_lndiana_demand);
		progressText = (TextView) view.findViewById(R.id.tv_lndiana_progress);
		newestText = (TextView) view.findViewById(R.id.tv_lndiana_newst);
		popularityText = (TextView) view.findViewById(R.id.tv_lndiana_popularity);
		footerText = (TextView) view.findViewById(R.id.footview_text);
		winAdView = (LJAdverView) view.findViewById(R.id.lv_lndiana_infos);
		scrollView = (ScrollView) view.findViewById(R.id.sv_lndiana_goudong);
		goodsGrid = (MyGridView) view.findViewById(R.id.mgv_lidana);
		goodsGrid.setFocusable(false);
		areaLayout.setOnClickListener(clickListener);
		classLayout.setOnClickListener(clickListener);
		searchIcon.setOnClickListener(clickListener);
		sunSharingLayout.setOnClickListener(clickListener);
		progressLayout.setOnClickListener(clickListener);
		demandLayout.setOnClickListener(clickListener);
		popLayout.setOnClickListener(clickListener);
		newestLayout.setOnClickListener(clickListener);
		problemLayout.setOnClickListener(clickListener);
		loadMoreLayout.setOnClickListener(clickListener);
		// Touch listener on the scroll view, given this fragment.
		scrollView.setOnTouchListener(new LoadMoreTouchListener(this));
	}

	/**
	 * Each sort tab resets offset to 0, stores its type key, reloads the first page, colours its
	 * own label with the accent colour, greys the others and sets the arrow drawables.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_lndiana_search:// 搜索入口
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "1");
				bundle.putString("content", "");
				intent.putExtras(bundle);
				startActivity(intent);
				break;

			case R.id.rl_lndiana_class:// 商品分类
				Intent classIntent = new Intent(getActivity(), ClassificationActivity.class);
				startActivity(classIntent);
				break;

			// Opened through the base class callback rather than startActivity; nothing happens
			// when callback is null.
			case R.id.rl_lndiana_area:
				if (callback != null) {
					Intent intent2 = new Intent(context, GeneralActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putString("type", "1");
					bundle2.putString("cate_id", "");
					bundle2.putString("title", getResources().getString(R.string.lndiana_area));
					intent2.putExtras(bundle2);
					callback.handleIntent(intent2);
				}
				break;
			case R.id.rl_sun_sharing:// 晒单分享
				Intent sunIntent = new Intent(getActivity(), SunSharingActivity.class);
				Bundle sunBundle = new Bundle();
				sunBundle.putString("type", "1");
				sunBundle.putString("share", "");
				sunIntent.putExtras(sunBundle);
				startActivity(sunIntent);
				break;
			case R.id.rl_lndiana_peroblem:// 常见问题
				// The page URL comes from PreferenceStore, not from a constant.
				openWebPage(getResources().getString(R.string.lndiana_commonproblem), PreferenceStore.getInstance(getActivity()).getCommonProblem());
				break;

			case R.id.rl_lndiana_progress:// 进度排序
				offset = 0;
				type = "process";
				loadGoods(type);
				progressText.setTextColor(getResources().getColor(R.color.colorAccent));
				newestText.setTextColor(getResources().getColor(R.color.gray_font));
				popularityText.setTextColor(getResources().getColor(
						R.color.gray_font));
				demandText.setTextColor(getResources().getColor(R.color.gray_font));
				lowerArrow.setBackgroundResource(R.drawable.lower_arrow);
				upArrow.setBackgroundResource(R.drawable.up_arrow);
				break;

			case R.id.rl_lndiana_newst:// 最新
				offset = 0;
				type = "new";
				loadGoods(type);
				progressText.setTextColor(getResources().getColor(R.color.gray_font));
				newestText.setTextColor(getResources().getColor(R.color.colorAccent));
				popularityText.setTextColor(getResources().getColor(
						R.color.gray_font));
				demandText.setTextColor(getResources().getColor(R.color.gray_font));
				lowerArrow.setBackgroundResource(R.drawable.lower_arrow);
				upArrow.setBackgroundResource(R.drawable.up_arrow);
				break;

			case R.id.rl_lndiana_pop:// 人气
				offset = 0;
				type = "hot";
				loadGoods(type);
				progressText.setTextColor(getResources().getColor(R.color.gray_font));
				newestText.setTextColor(getResources().getColor(R.color.gray_font));
				popularityText.setTextColor(getResources().getColor(
						R.color.colorAccent));
				demandText.setTextColor(getResources().getColor(R.color.gray_font));
				lowerArrow.setBackgroundResource(R.drawable.lower_arrow);
				upArrow.setBackgroundResource(R.drawable.up_arrow);
				break;

			// Alternates on each tap. The first tap sends "total_desc" and checks the lower arrow;
			// the next sends "total_asc" and checks the upper arrow.
			case R.id.rl_lndiana_demand:// 需求
				if (!demandDescending) {
					offset = 0;
					demandDescending = true;
					type = "total_desc";
					loadGoods(type);
					progressText.setTextColor(getResources().getColor(R.color.gray_font));
					newestText.setTextColor(getResources().getColor(R.color.gray_font));
					popularityText.setTextColor(getResources().getColor(
							R.color.gray_font));
					demandText.setTextColor(getResources().getColor(R.color.colorAccent));
					lowerArrow
							.setBackgroundResource(R.drawable.lower_arrow_check);
					upArrow.setBackgroundResource(R.drawable.up_arrow);
				} else {
					demandDescending = false;
					offset = 0;
					type = "total_asc";
					loadGoods(type);
					progressText.setTextColor(getResources().getColor(R.color.gray_font));
					newestText.setTextColor(getResources().getColor(R.color.gray_font));
					popularityText.setTextColor(getResources().getColor(
							R.color.gray_font));
					demandText.setTextColor(getResources().getColor(R.color.colorAccent));
					lowerArrow.setBackgroundResource(R.drawable.lower_arrow);
					upArrow.setBackgroundResource(R.drawable.up_arrow_check);
				}
				break;

			// Uses the current offset and type, so it continues whichever sort is active.
			case R.id.ll_lndiana_load:
				loadMoreGoods(type);
				break;
			}

		}
	};

	/**
	 * Wraps the title and URL in a serializable WebInfo under the "webinfo" key for WebActivity.
	 */
	public void openWebPage(String webtitle, String weburl) {
		WebInfo webInfo = new WebInfo();
		webInfo.webtitle = webtitle;
		webInfo.weburl = weburl;
		Intent intent2 = new Intent(getActivity(), WebActivity.class);
		Bundle bundle2 = new Bundle();
		bundle2.putSerializable("webinfo", webInfo);
		intent2.putExtras(bundle2);
		startActivity(intent2);
	}

	/**
	 * Only runs with a stored session. A stored third-party flag of "1" re-logs in with the saved
	 * unionid and login type, "0" uses LoginRequest, and any other value does nothing.
	 */
	public void checkLogin() {
		Logger.e("判断：" + (loginSessionId != null && !loginSessionId.equals("")));
		if (loginSessionId != null && !loginSessionId.equals("")) {
			String isThird = PreferenceStore.getInstance(getActivity()).getThirdLogin();
			Logger.e("Third：" + isThird);
			if (isThird.equals("1")) {
				String unionid = PreferenceStore.getInstance(getActivity()).getUnionid();
				String loginType = PreferenceStore.getInstance(getActivity()).getLoginTypeString();
				Logger.e("第三方登录：" + unionid + " " + "类型：" + loginType);
				thirdPartyLogin(unionid, loginType);
			} else if (isThird.equals("0")) {
				new LoginRequest(getActivity()).login();
			}
		}
	}

	/**
	 * Sends the local cart as JSON in cart_info, or an empty string when the cart table is empty.
	 * The response goes to thirdLoginListener.
	 */
	public void thirdPartyLogin(String unionid, String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("unionid", unionid);
		cartDao = new GoodsDbHelper(getActivity());
		List<DetailedInfo> goods = cartDao.queryGoods();
		if (goods.size() > 0) {
			CartJsonBuilder builder = new CartJsonBuilder(getActivity());
			String cartjson = builder.cartToJson(goods).toString();
			params.put("cart_info", cartjson);
		} else {
			params.put("cart_info", "");
		}
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
				"https://shop.example/index.php/api/User/thirdLogin", thirdLoginListener, errorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	/**
	 * Shows a progress dialog that homeCarouselListener dismisses in both of its branches.
	 */
	public void loadBanners() {
		showProgressDialog(getResources().getString(R.string.general_load), true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("origin", "Android");
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
				"http://shop.example/index.php/api/Goods/homeCarouse", homeCarouselListener, errorListener,
				params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	/**
	 * The response is handed to JsonParser.saveSiteConfig by systemUrlListener.
	 */
	public void loadSystemUrl() {
		Map<String, String> params = new HashMap<String, String>();
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
				"http://shop.example/index.php/api/System/systemUrl", systemUrlListener, errorListener,
				params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	/**
	 * Always sends offset "0" whatever the field holds; callers reset the field so that
	 * goodsListener's +10 starts from 0.
	 */
	public void loadGoods(String type) {
		loading = true;
		refreshLayout.setRefreshing(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("offset", "0");
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
				"http://shop.example/index.php/api/Goods/homeGoodsInfo", goodsListener, goodsErrorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	/**
	 * Unlike loadGoods, it leaves loading and the spinner untouched.
	 */
	public void loadMoreGoods(String type) {
		Logger.e("数量：" + offset);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("offset", offset + "");
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
				"http://shop.example/index.php/api/Goods/homeGoodsInfo", moreGoodsListener, goodsErrorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	/**
	 * On code 200, stores the returned user fields in PreferenceStore; other codes are only
	 * logged.
	 */
	public Response.Listener<String> thirdLoginListener = new Response.Listener<String>() {

		@Override
		public void onResponse(final String s) {
			saveUserSession(s);
		}
		
		// Reads the session, uid, nickname, money, phone and picture from the info object inside
		// the response.
		public void saveUserSession(final String s) {
			Logger.e("session_id：" + JsonParser.getCode(s));

			String code = JsonParser.getCode(s);
			if (code.equals("200")) {
				JsonParser.getFlag(s);
				String userInfo = JsonParser.getInfo(s);
				String session = JsonParser.getSessionId(userInfo);
				PreferenceStore.getInstance(getActivity()).setSessionId(session);
				PreferenceStore.getInstance(getActivity()).setUserId(JsonParser.getUid(userInfo));
				PreferenceStore.getInstance(getActivity()).setSessionId(JsonParser.getSessionId(userInfo));
				PreferenceStore.getInstance(getActivity()).setUserName(JsonParser.getNickName(userInfo));
				PreferenceStore.getInstance(getActivity()).setBalance(JsonParser.getMoney(userInfo));
				PreferenceStore.getInstance(getActivity()).setRegistPhone(JsonParser.getPhone(userInfo));
				PreferenceStore.getInstance(getActivity()).setUserPice(JsonParser.getUserPic(userInfo));
			} else {
				Logger.e(JsonParser.getMessage(s));
			}
		}
	};

	/**
	 * On success, replaces winList, builds a new adapter and starts the scrolling view; otherwise
	 * shows the server message.
	 */
	public Response.Listener<String> scrollTextListener = new Response.Listener<String>() {

		@Override
		public void onResponse(final String s) {
			showWinText(s);
		}

		public void showWinText(final String s) {
			Logger.e("中奖文字：" + s);

			String code = JsonParser.getCode(s);
			if (code.equals("200")) {
				winList = JsonParser.parseRecentOrders(s);
				WinnerNoticeAdapter adapter = new WinnerNoticeAdapter(winList);
				winAdView.setAdapter(adapter);
				winAdView.start();
			} else {
				showMsg(JsonParser.getMessage(s));
			}
		}
	};
	
	/**
	 * Responses other than 200 are ignored without a message.
	 */
	public Response.Listener<String> winNoticeListener = new Response.Listener<String>() {

		@Override
		public void onResponse(final String s) {
			handleWinNotice(s);
		}

		public void handleWinNotice(final String s) {
			String code = JsonParser.getCode(s);
			if (code.equals("200")) {
				WinningRecord winRecord = JsonParser.parseWinRecord(s);
				showWinPopup(winRecord);
			}
		}
	};
	
	/**
	 * Dismisses the dialog first in both branches; on success it stores the parsed slides and
	 * builds the carousel.
	 */
	public Response.Listener<String> homeCarouselListener = new Response.Listener<String>() {

		@Override
		public void onResponse(final String s) {
			handleBanners(s);
		}

		public void handleBanners(final String s) {
			Logger.e("轮播图片：" + s);

			String code = JsonParser.getCode(s);
			if (code.equals("200")) {
				dismissProgressDialog();
				bannerData = JsonParser.parseSliders(s);
				initialize();
			} else {
				dismissProgressDialog();
				showMsg(JsonParser.getMessage(s));
			}
		}
	};
	
	/**
	 * Only logs the response and passes it to JsonParser.saveSiteConfig.
	 */
	public Response.Listener<String> systemUrlListener = new Response.Listener<String>() {

		@Override
		public void onResponse(final String s) {
			openRedirect(s);
		}

		public void openRedirect(final String s) {
			Logger.e("跳转链接地址：" + s);
			JsonParser.saveSiteConfig(s);
		}
	};
	
	/**
	 * Handles the first page for loadGoods. It replaces the list with a new adapter, wires grid
	 * item animations to safeStartFly and shows the load-more row.
	 */
	public Response.Listener<String> goodsListener = new Response.Listener<String>() {

		@Override
		public void onResponse(final String s) {
			handleGoods(s);
		}

		public void handleGoods(final String s) {
			Logger.e("商品信息：" + s);

			String code = JsonParser.getCode(s);
			if (code.equals("200")) {
				goodsList = JsonParser.parseNperList(s);
				goodsAdapter = new CommodityGridAdapter(goodsList, getActivity(), callback);
				goodsAdapter.setAnimListener(new CartAnimListener() {
					@Override
					public void onAnimate(Drawable pic, int[] animStartLoc, int index) {
						safeStartFly(pic, animStartLoc, index);
					}
				});
				goodsGrid.setAdapter(goodsAdapter);
				goodsAdapter.notifyDataSetChanged();
				loadMoreLayout.setVisibility(View.VISIBLE);
				offset += 10;
			} else {
				showMsg(JsonParser.getMessage(s));
			}
			// Runs for both success and error codes, so a new swipe refresh is accepted
			// afterwards.
			loading = false;
			refreshLayout.setRefreshing(false);
		}
	};

	/**
	 * Handles a page from loadMoreGoods in three cases: 0 items hides the row, 1 to 9 items are
	 * appended and hide the row, and 10 or more are appended and keep it. With 25 goods, the
	 * offset goes 10, 20, 30, and the third page of 5 hides the row.
	 */
	public Response.Listener<String> moreGoodsListener = new Response.Listener<String>() {

		@Override
		public void onResponse(final String s) {
			handleMoreGoods(s);
		}

		public void handleMoreGoods(final String s) {
			Logger.e("商品信息：" + s);

			String code = JsonParser.getCode(s);
			if (code.equals("200")) {
				List<PeriodBean> goods = JsonParser.parseNperList(s);
				if (goods.size() == 0) {
					loadMoreLayout.setVisibility(View.GONE);
					goodsAdapter.notifyDataSetChanged();
				} else if (goods.size() > 0 && goods.size() < 10) {
					loadMoreLayout.setVisibility(View.GONE);
					goodsList.addAll(goods);
					goodsAdapter.notifyDataSetChanged();
				} else {
					goodsList.addAll(goods);
					goodsAdapter.notifyDataSetChanged();
				}
				// Added even when the page is empty, so the offset advances by 10 per successful
				// response.
				offset += 10;
			} else {
				showMsg(JsonParser.getMessage(s));
			}
		}
	};

	/**
	 * Only clears the loading state and spinner; no message is shown.
	 */
	public Response.ErrorListener goodsErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			loading = false;
			refreshLayout.setRefreshing(false);
		}
	};

	/**
	 * Centred on the activity's ll_lndiana_all view, looked up through getActivity.
	 */
	public void showWinPopup(WinningRecord winRecord) {
		winPopup = new WinPopup(getActivity(), winRecord);
		winPopup.showAtLocation((View) getActivity().findViewById(R.id.ll_lndiana_all), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Acts only while the pager loops. Positions count the padded image list, so position-1
	 * indexes bannerData: position 1 maps to entry 0. Type "2" opens a web page, "1" opens the
	 * commodity with content as its id, and "3" searches content with search type "2". Other types
	 * do nothing.
	 */
	private BannerClickListener bannerClickListener = new BannerClickListener() {

		@Override
		public void onBannerClick(Banner banner,final int position, View imageView) {
			String type = "0";
			String content = "";
			if(bannerViewPager.isLoop()) {
				type = bannerData.get(position - 1).get("type");
			if(type.equals("2")) {
				WebInfo webInfo = new WebInfo();
				webInfo.webtitle = bannerData.get(position - 1).get("title");
				webInfo.weburl = bannerData.get(position - 1).get("content");
				Intent intent = new Intent(getActivity(), WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("webinfo", webInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if(type.equals("1")) {
				Intent intent = new Intent(getActivity(), NextCommodityActivity.class);
				Bundle bundle = new Bundle();
				content = bannerData.get(position - 1).get("content");
				bundle.putString("commodity_id", content);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if(type.equals("3")) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "2");
				bundle.putString("content", bannerData.get(position - 1).get("content"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
			}
		}
	};

	/**
	 * Builds one Banner per map and pads the images for seamless looping. For banners A, B, C the
	 * images are C, A, B, C, A. Autoplay then switches every 5000 ms.
	 */
	final void initialize() {
        bannerViewPager = (CycleViewPager)getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		for(Map<String, String> d : bannerData) {
			Banner banner = new Banner();
			banner.setUrl(d.get("url"));
			banner.setContent(d.get("content"));
			banner.setType(d.get("type"));
			banner.setTitle(d.get("title"));
			bannerItems.add(banner);
		}
		if(bannerItems.size() > 0) {
			bannerImages.add(BannerViewFactory.createBannerView(getActivity(), bannerItems.get(bannerItems.size() - 1).getUrl()));
		}
		for(int i = 0; i < bannerItems.size(); i++) {
			bannerImages.add(BannerViewFactory.createBannerView(getActivity(), bannerItems.get(i).getUrl()));
		}
		if(bannerItems.size() > 0) {
			bannerImages.add(BannerViewFactory.createBannerView(getActivity(), bannerItems.get(0).getUrl()));
		}
        bannerViewPager.setLoop(true);
        bannerViewPager.setData(bannerImages, bannerItems, bannerClickListener);
        bannerViewPager.setAutoPlay(true);
        bannerViewPager.setTime(5000);
        bannerViewPager.layoutIndicator();
    }
	
	/**
	 * Configures the global ImageLoader singleton: placeholder, empty and error drawables, memory
	 * and disk caching, MD5 disk file names, and LIFO ordering so the newest requested images load
	 * first.
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_stub).showImageForEmptyUri(R.drawable.icon_empty)
				.showImageOnFail(R.drawable.icon_error).cacheInMemory(true).cacheOnDisk(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
				.defaultDisplayImageOptions(options).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onHide() {

	}

	/**
	 * Reloads the first page of the current sort unless a first-page load is still pending.
	 */
	@Override
	public void onRefresh() {
		if (!loading) {
			offset = 0;
			Logger.e("类型：" + type);
			loadGoods(type);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.e("出去1");
	}

	@Override
	public void onShow() {
		Logger.e("进入");
	}
	
	/**
	 * When idle, it starts the animation directly. When busy, it empties the overlay first and, in
	 * finally, leaves the flag set even if starting fails.
	 */
	final void safeStartFly(Drawable pic, int[] animStartLoc, int index) {
		if (!animating) {
			startFlyAnimation(pic, animStartLoc, index);
		} else {
			try {
				overlayLayout.removeAllViews();
				animating = false;
				startFlyAnimation(pic, animStartLoc, index);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				animating = true;
			}
		}
	}

	/**
	 * Added to the window decor view so the flying image can move across the whole screen above
	 * the fragment's content.
	 */
	private FrameLayout createOverlayLayout() {
		ViewGroup organizeViewGroup = (ViewGroup) getActivity().getWindow().getDecorView();
		FrameLayout overlayLayout = new FrameLayout(getActivity());
		overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		overlayLayout.setBackgroundResource(android.R.color.transparent);
		organizeViewGroup.addView(overlayLayout);
		return overlayLayout;
	}
	
	/**
	 * Positions the view with margins taken from loc, in a 90dp square with 5px padding.
	 */
	private View addFlyingView(ViewGroup container, View view, int[] loc) {
		int x = loc[0];
		int y = loc[1];
		container.addView(view);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				dpToPx(getActivity(), 90), dpToPx(getActivity(), 90));
		params.leftMargin = x;
		params.topMargin = y;
		view.setPadding(5, 5, 5, 5);
		view.setLayoutParams(params);
		return view;
	}
	
	/**
	 * Adding 0.5 rounds to the nearest pixel: 90dp at density 1.5 gives 135.5, which is cast to
	 * 135.
	 */
	private int dpToPx(Context context, float dp) {
		return (int) (dp
				* context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Scales from 1.5 to 0 around a point at 10% of the view, rotates 180° around its centre and
	 * translates it, all over animDuration, in a set that shares one interpolator. The x move is
	 * the button's window x; the y move is the button's y minus the start y. With the button at
	 * (600, 1800) and a start y of 500, dy is 1300, and dx is 600 for even indexes and about 182
	 * (600/3.3) for odd ones.
	 */
	private void startFlyAnimation(Drawable pic, int[] animStartLoc, int index) {
		Animation amin = new ScaleAnimation(1.5f, 0.0f, 1.5f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF,
				0.1f);
		amin.setDuration(animDuration);
		amin.setFillAfter(true);
		ImageView iv = new ImageView(getActivity());
		iv.setImageDrawable(pic);
		final View view = addFlyingView(overlayLayout, iv, animStartLoc);
		view.setAlpha(0.6f);
		int[] endLoc = new int[2];
		loadButton.getLocationInWindow(endLoc);
		int startLoc_x = endLoc[0];
		int startLoc_y = endLoc[1] - animStartLoc[1];
		Animation transAnim = null;
		if(index % 2 == 0) {
			 transAnim = new TranslateAnimation(0, startLoc_x, 0, startLoc_y);
		} else {
			 transAnim = new TranslateAnimation(0, startLoc_x / 3.3f, 0, startLoc_y); // 从左往右的比例
		}
		Animation rotateAnim = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setDuration(animDuration);
		transAnim.setDuration(animDuration);
		// 年轮动画与移动动画集合
		AnimationSet set = new AnimationSet(true);
		set.setFillAfter(true);
		set.addAnimation(rotateAnim);
		set.addAnimation(amin);
		set.addAnimation(transAnim);
		// Keeps the count of overlapping animations; only when the last one ends is the overlay
		// cleared through message 0 on animationHandler.
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				number++;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				number--;
				if (number == 0) {
					animating = true;
					animationHandler.sendEmptyMessage(0);
				}
			}
		});
		view.startAnimation(set);
	}

	/**
	 * Empties the overlay of flying images before passing on the low-memory call; failures are
	 * printed and the flag is reset either way.
	 */
	@Override
	public void onLowMemory() {
		animating = true;
		try {
			overlayLayout.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		animating = false;
		super.onLowMemory();
	}
	
	/**
	 * The update check runs 100 ms later on the main thread, using the activity current at that
	 * time.
	 */
	private void scheduleStartupTask() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				new AppUpdater(getActivity()).checkForUpdate();
			}
		}, 100);
	}
}
