/*
 * Shows either a login form or the user's account panel, choosing by whether the stored session id
 * is empty, and refreshes the account by running the login again. onCreateView inflates the layout
 * once, init binds views and one shared click listener, and updateLoginState picks the panel.
 * Login starts from the form button, from a successful register or forgot-password result, or from
 * pull-to-refresh. Each login posts the local cart as JSON, and the response listeners store
 * session, user id, nickname, balance and picture in PreferenceStore, clear the local cart and
 * update the views. The refreshing flag is set before a request and cleared in the handlers, while
 * a LogoutEvent received through EventBus switches back to the form.
 */
package com.jaldezo.yungou.ui.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.event.LogoutEvent;
import com.jaldezo.yungou.mode.ItemStatus;
import com.jaldezo.yungou.mode.PageTarget;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.bean.WebInfo;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.BalaceRecordActivity;
import com.jaldezo.yungou.ui.MeActivity;
import com.jaldezo.yungou.ui.RechargeActivity;
import com.jaldezo.yungou.ui.activity.ThridActvity;
import com.jaldezo.yungou.ui.activity.WebActivity;
import com.jaldezo.yungou.ui.base.BaseLifeCycleFragment;
import com.jaldezo.yungou.ui.fragment.general.CartJsonBuilder;
import com.jaldezo.yungou.util.AppInstallChecker;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 个人界面
 *
 */

public class MeFragment extends BaseLifeCycleFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request codes given with the register and forgot-password screens; onActivityResult matches
     * them to decide whether to log in automatically.
     */
    public final int REQUEST_REGIST = 0;
    public final int REQUEST_FORGET = 1;
    public final int REQUEST_PERSONAL = 2;
    /**
     * Wraps the account panel; its visibility is always the opposite of loginLayout's, and its
     * spinner shows a login request in flight.
     */
    public SwipeRefreshLayout refreshLayout;
    IWXAPI wxApi;
    /**
     * Assigned anew in login and thirdLogin, and used by both response listeners to clear the
     * cart, so a response must follow one of those calls on the same fragment.
     */
    GoodsDbHelper cartManager;
    ImageView headPortrait;
    EditText userNameInput;
    EditText passwordInput;
    TextView userNameText;
    TextView moneyText;
    LinearLayout loginLayout;
    /**
     * Last phone and password taken from the form or read back from preferences before calling
     * login.
     */
    String phone;
    String password;
    /**
     * True from the start of a login request until a response listener handles the reply;
     * onRefresh sends nothing while it is true, so a swipe cannot start a second request.
     */
    public boolean refreshing = false;
    private View view;
    private ImageView settingIcon;
    private ImageView smallBellIcon;
    private RelativeLayout balanceRecordLayout;
    private RelativeLayout arrowLayout;
    private RelativeLayout announcedLayout;
    private RelativeLayout winningLayout;
    private RelativeLayout theSunLayout;
    private RelativeLayout rechargeRecordLayout;
    private RelativeLayout distributionLayout;
    private RelativeLayout expressiveLayout;
    private Button rechargeButton;
    private Button loginButton;
    private Button registButton;
    private TextView forgetPasswordText;
    private RelativeLayout wechatLoginLayout;
    private RelativeLayout qqLoginLayout;
    private RelativeLayout sinaLoginLayout;
    private ScrollView userInfoScrollView;
    /**
     * The listeners are static nested classes holding an explicit fragment reference, and they
     * reach its package-private fields directly.
     */
    public View.OnClickListener clickListener = new PageClickListener(this);
    public Response.Listener<String> loginListener = new LoginResponseListener(this);

    /******
     *  第三方登录
     */
    public Response.Listener<String> thirdLoginListener = new ThirdLoginResponseListener(this);

    /**
     * The inflated view is cached in a field, so inflation, view binding, WeChat API creation,
     * EventBus registration and the first panel choice run once per fragment instance, and later
     * calls reuse the same view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 当View不为空时，不走后面的加载方法
        if (view == null) {
            view = inflater.inflate(R.layout.me_fragment, container, false);
            init();
            wxApi = WXAPIFactory.createWXAPI(getActivity(), AppConfig.wxAppId);
            // Registration is needed for onEventMainThread to receive LogoutEvent; it is undone in
            // onDestroy rather than onDestroyView because the view outlives each view cycle.
            EventBus.getDefault().register(this);
            updateLoginState();
        }

        // A reused view may still be attached to the previous container, and Android refuses to
        // add a child that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;

    }


    /**
     * Requires view to be inflated already; every later method relies on the fields bound here
     * being non-null.
     */
    public void init() {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        // The colours cycle in the refresh spinner in the order given.
        refreshLayout.setColorScheme(R.color.holo_light_blue, R.color.holo_green, R.color.holo_pink, R.color.holo_colored);
        refreshLayout.setRefreshing(false);
        headPortrait = (ImageView) view.findViewById(R.id.iv_me_head_portrait);
        settingIcon = (ImageView) view.findViewById(R.id.me_setting);
        smallBellIcon = (ImageView) view.findViewById(R.id.me_smallbell);
        balanceRecordLayout = (RelativeLayout) view.findViewById(R.id.rl_me_balance_record);
        arrowLayout = (RelativeLayout) view.findViewById(R.id.rl_me_arrow);
        announcedLayout = (RelativeLayout) view.findViewById(R.id.rl_me_announced);
        winningLayout = (RelativeLayout) view.findViewById(R.id.rl_me_winning);
        theSunLayout = (RelativeLayout) view.findViewById(R.id.rl_me_the_sun);
        wechatLoginLayout = (RelativeLayout) view.findViewById(R.id.rl_login_wechat);
        qqLoginLayout = (RelativeLayout) view.findViewById(R.id.rl_login_qq);
        sinaLoginLayout = (RelativeLayout) view.findViewById(R.id.rl_login_sina);
        rechargeRecordLayout = (RelativeLayout) view.findViewById(R.id.rl_me_recharge_record);
        expressiveLayout = (RelativeLayout) view.findViewById(R.id.rl_me_expressive);
        distributionLayout = (RelativeLayout) view.findViewById(R.id.rl_me_distribution);
        userNameInput = (EditText) view.findViewById(R.id.et_user_name);
        passwordInput = (EditText) view.findViewById(R.id.et_user_password);
        loginButton = (Button) view.findViewById(R.id.btn_me_login);
        registButton = (Button) view.findViewById(R.id.btn_me_regist);
        rechargeButton = (Button) view.findViewById(R.id.me_recharge);
        forgetPasswordText = (TextView) view.findViewById(R.id.tv_me_forgetpassword);
        userNameText = (TextView) view.findViewById(R.id.tv_me_user_name);
        moneyText = (TextView) view.findViewById(R.id.tv_me_money);
        loginLayout = (LinearLayout) view.findViewById(R.id.ll_me_login);
        userInfoScrollView = (ScrollView) view.findViewById(R.id.sv_me_userinfo);
        // Name and balance are filled from stored values at once, before the login state is known,
        // so a logged-in user sees data without waiting for a network reply.
        userNameText.setText(PreferenceStore.getInstance(getActivity()).getUserName());
        moneyText.setText(PreferenceStore.getInstance(getActivity()).getBalance());

        // Every clickable view shares one listener, which dispatches on the view id.
        headPortrait.setOnClickListener(clickListener);
        announcedLayout.setOnClickListener(clickListener);
        arrowLayout.setOnClickListener(clickListener);
        balanceRecordLayout.setOnClickListener(clickListener);
        settingIcon.setOnClickListener(clickListener);
        smallBellIcon.setOnClickListener(clickListener);
        winningLayout.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        registButton.setOnClickListener(clickListener);
        forgetPasswordText.setOnClickListener(clickListener);
        theSunLayout.setOnClickListener(clickListener);
        rechargeButton.setOnClickListener(clickListener);
        rechargeRecordLayout.setOnClickListener(clickListener);
        wechatLoginLayout.setOnClickListener(clickListener);
        qqLoginLayout.setOnClickListener(clickListener);
        sinaLoginLayout.setOnClickListener(clickListener);
        expressiveLayout.setOnClickListener(clickListener);
        distributionLayout.setOnClickListener(clickListener);
    }

    /**
     * An empty stored session id means logged out. For example, with session "" and registered
     * phone stored, the account panel is hidden, the form is shown and the phone field is
     * prefilled. Otherwise the picture, name and balance are taken from preferences and the
     * account panel is shown.
     */
    public void updateLoginState() {
        String registPhone = PreferenceStore.getInstance(getActivity()).getRegistPhone();
        if (PreferenceStore.getInstance(getActivity()).getSessionId().equals("")) {
            refreshLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            userNameInput.setText(registPhone);
        } else {
            String userPic = PreferenceStore.getInstance(getActivity()).getUserPice();

            if (!userPic.equals("")) {
                // The same drawable serves as placeholder and error image, so a failed download
                // leaves the default portrait.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(headPortrait,
                        R.drawable.shiwan, R.drawable.shiwan);
                RequestManager.getInstance().getImageLoader().get(userPic, listener);

            } else {
                headPortrait.setImageResource(R.drawable.shiwan);
            }
            userNameText.setText(PreferenceStore.getInstance(getActivity()).getUserName());
            moneyText.setText(PreferenceStore.getInstance(getActivity()).getBalance());
            refreshLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        }

    }

    /**
     * EventBus calls this by its method name on the main thread; only the panels are switched, and
     * the name, balance and picture stay as they were.
     */
    public void onEventMainThread(LogoutEvent event) {
        refreshLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Both the register and forgot-password results, when RESULT_OK, log in with the phone and
     * password read back from preferences; other codes and cancelled results only reach the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_REGIST) {
            if (resultCode == Activity.RESULT_OK) {
                phone = PreferenceStore.getInstance(getActivity()).getRegistPhone();
                password = PreferenceStore.getInstance(getActivity()).getPassword();
                login(phone, password);
            }
        } else if (requestCode == REQUEST_FORGET) {
            if (resultCode == Activity.RESULT_OK) {
                phone = PreferenceStore.getInstance(getActivity()).getRegistPhone();
                password = PreferenceStore.getInstance(getActivity()).getPassword();
                login(phone, password);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The phone and password are written to preferences before the request, which lets onRefresh
     * replay this login later.
     */
    public void login(String phone, String password) {
        refreshing = true;
        refreshLayout.setRefreshing(refreshing);
        PreferenceStore.getInstance(getActivity()).setRegistPhone(phone);
        PreferenceStore.getInstance(getActivity()).setPassword(password);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        // The local cart is sent with the login: with goods present it becomes a JSON string under
        // cart_info, and with none the key is still sent with an empty value.
        cartManager = new GoodsDbHelper(getActivity());
        List<DetailedInfo> retGoods = cartManager.queryGoods();
        if (retGoods.size() > 0) {
            params.put("cart_info", new CartJsonBuilder(getActivity()).cartToJson(retGoods).toString());
        } else {
            params.put("cart_info", "");
        }
        StringParamsRequest loginRequest = new StringParamsRequest
                (Request.Method.POST, "https://api.shop.example/index.php/api/user/login", loginListener, errorListener, params);
        // getRetryPolicy and errorListener are inherited; the fragment is passed as the request
        // tag.
        loginRequest.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(loginRequest, this);
    }

    @Override
    public void onHide() {
    }

    /**
     * Runs each time the fragment becomes visible, so a login or logout done on another screen is
     * reflected here.
     */
    @Override
    public void onShow() {
        updateLoginState();
    }

    @Override
    public void onRefresh() {
        // Ignores the swipe while a request is running. The stored login type picks the replay:
        // "1" repeats the third-party login with the stored unionid and type string, "0" repeats
        // the password login, and any other value sends no request.
        if (refreshing == false) {


                String loginType = PreferenceStore.getInstance(getActivity()).getThirdLogin();
                if (loginType.equals("1")) {    //第三方登录
                    String unionid = PreferenceStore.getInstance(getActivity()).getUnionid();
                    String loginTypeString = PreferenceStore.getInstance(getActivity()).getLoginTypeString();
                    Logger.e("第三方登录：" + unionid + " 类型：" + loginTypeString);
                    thirdLogin(unionid, loginTypeString);
                } else if (loginType.equals("0")) {  //本地登录
                    Logger.e("本地登录");
                    String registPhone = PreferenceStore.getInstance(getActivity()).getRegistPhone();
                    String password = PreferenceStore.getInstance(getActivity()).getPassword();
                    login(registPhone, password);
                }


        }
    }


    /******
     *  第三方登录
     */
    public void thirdLogin(String unoinid, String type) {
        // Same flow as login, but the account is identified by the unionid and type pair, and the
        // phone and password in preferences are left untouched.
        refreshing = true;
        refreshLayout.setRefreshing(refreshing);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("unionid", unoinid);
        cartManager = new GoodsDbHelper(getActivity());
        List<DetailedInfo> retGoods = cartManager.queryGoods();
        if (retGoods.size() > 0) {
            params.put("cart_info", new CartJsonBuilder(getActivity()).cartToJson(retGoods).toString());
        } else {
            params.put("cart_info", "");
        }

        StringParamsRequest loginRequest = new StringParamsRequest
                (Request.Method.POST, "https://api.shop.example/index.php/api/User/thirdLogin", thirdLoginListener, errorListener, params);
        loginRequest.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(loginRequest, this);
    }

    /**
     * @param webtitle 网页标题
     * @param weburl   网页URL
     */
    public void openWebPage(String webtitle, String weburl) {
        // The title and URL travel to WebActivity as one serializable WebInfo under the "webinfo"
        // extra key.
        WebInfo webInfo = new WebInfo();
        webInfo.webtitle = webtitle;
        webInfo.weburl = weburl;
        Intent intent = new Intent(getActivity(), WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("webinfo", webInfo);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Pairs with the single registration in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * One listener serves all clickable views; each case builds the screen for its view id, and
     * several cases open MeActivity, distinguished only by the metype extra.
     */
    private static class PageClickListener implements View.OnClickListener {

        final MeFragment fragment;

        PageClickListener(MeFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            switch(v.getId())
            {
            case R.id.rl_login_wechat:
                // Only starts the WeChat authorization when the app is installed; otherwise a
                // message is shown. The app id is registered with the SDK before the auth request
                // asks for the snsapi_userinfo scope.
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
                // QQ login takes place in a separate activity; only the install check is made
                // here.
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
                // getText().toString() returns a string, so the empty-string checks do the work.
                // For example, a filled phone with an empty password shows the general_et_empty
                // message and sends no request.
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
                // Started for a result so that onActivityResult can log in automatically with the
                // newly registered account.
                fragment.getActivity().startActivityForResult(registIntent,fragment.REQUEST_REGIST);
                break;
            case R.id.tv_me_forgetpassword:
                Intent forgetIntent = new Intent(fragment.getActivity(),MeActivity.class);
                forgetIntent.putExtra("metype",PageTarget.FORGET);
                // Same flow as registration: a successful password reset triggers an automatic
                // login.
                fragment.getActivity().startActivityForResult(forgetIntent,fragment.REQUEST_FORGET);
                break;
            case R.id.me_smallbell:
                // The page URL comes from preferences, not from a constant.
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
                // Clearing the other-user id and marking the view as personal makes the record
                // screen show the signed-in user's own records; the record extra picks which list
                // it opens.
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
                // Same reset as the two cases above, opening the list marked WHOLE.
                PreferenceStore.getInstance(fragment.getActivity()).setOtherUserId("");
                PreferenceStore.getInstance(fragment.getActivity()).setPersonalOrOther("personal");
                Intent balanceRecordIntent = new Intent(fragment.getActivity(),BalaceRecordActivity.class);
                balanceRecordIntent.putExtra("record", ItemStatus.WHOLE);
                fragment.startActivity(balanceRecordIntent);
                break;
            case R.id.rl_me_winning:
                // The remaining cases open MeActivity with different PageTarget values and expect
                // no result.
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

    /**
     * Handles the password login reply; success and failure both end by clearing the refreshing
     * flag.
     */
    private static class LoginResponseListener implements Response.Listener<String> {

        final MeFragment fragment;

        LoginResponseListener(MeFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(String jsonString) {
            handleLoginResponse(jsonString);
        }

        public void handleLoginResponse(String jsonString) {

            // The code "200" counts as success; on it the session id, user id, nickname, balance
            // and picture URL are read from the top level of the JSON and stored.
            String code = JsonParser.getCode(jsonString);
            if(code.equals("200"))
            {
                String sessionId = JsonParser.getSessionId(jsonString);
                PreferenceStore.getInstance(fragment.getActivity()).setSessionId(sessionId);
                PreferenceStore.getInstance(fragment.getActivity()).setUserId(JsonParser.getUid(jsonString));
                PreferenceStore.getInstance(fragment.getActivity()).setSessionId(JsonParser.getSessionId(jsonString));
                PreferenceStore.getInstance(fragment.getActivity()).setUserName(JsonParser.getNickName(jsonString));
                PreferenceStore.getInstance(fragment.getActivity()).setBalance(JsonParser.getMoney(jsonString));
                // The cart was uploaded with this login, so the local copy is cleared once the
                // server accepts it.
                fragment.cartManager.clearGoods();
                // Marks the session as a password login, so onRefresh replays it with the stored
                // phone and password.
                PreferenceStore.getInstance(fragment.getActivity()).setThirdLogin("0");
                PreferenceStore.getInstance(fragment.getActivity()).setUserPice(JsonParser.getUserPic(jsonString));
                String headPortraitPath = JsonParser.getUserPic(jsonString);
                // An empty picture path falls back to the default portrait instead of starting a
                // download.
                if(!headPortraitPath.equals(""))
                {
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(fragment.headPortrait,
                            R.drawable.shiwan, R.drawable.shiwan);
                    RequestManager.getInstance().getImageLoader().get(headPortraitPath, listener);
                }
                else
                {
                    fragment.headPortrait.setImageResource(R.drawable.shiwan);
                }
                ((InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(fragment.passwordInput.getWindowToken(),0);
                // The keyboard is hidden first, then the views are filled from the reply and the
                // account panel replaces the form.
                fragment.userNameText.setText(JsonParser.getNickName(jsonString));
                fragment.moneyText.setText(JsonParser.getMoney(jsonString));
                fragment.loginLayout.setVisibility(View.GONE);
                fragment.refreshLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                // A failed login empties the session id, so the next updateLoginState shows the
                // form; the server's message is shown to the user.
                PreferenceStore.getInstance(fragment.getActivity()).setSessionId("");
                fragment.showMsg(JsonParser.getMessage(jsonString));
            }
            // Runs in both branches, so after any reply a later swipe can send a new request.
            fragment.refreshing = false;
            fragment.refreshLayout.setRefreshing(fragment.refreshing);
    
        }

    }

    /**
     * Handles the third-party login reply; unlike the password login, the user fields sit in a
     * nested object extracted by getInfo.
     */
    private static class ThirdLoginResponseListener implements Response.Listener<String> {

        final MeFragment fragment;

        ThirdLoginResponseListener(MeFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(String response) {
            handleThirdLoginResponse(response);
        }

        /********
         *  第三方登录的处理逻辑
         *
         */

        public void handleThirdLoginResponse(String jsonString) {
            String code = JsonParser.getCode(jsonString);
            if (code.equals("200")) {
                // Every later field is parsed from this inner object, not from the full reply.
                String data = JsonParser.getInfo(jsonString);
                String sessionId=JsonParser.getSessionId(data);
                PreferenceStore.getInstance(fragment.getActivity()).setSessionId(sessionId);
                PreferenceStore.getInstance(fragment.getActivity()).setUserId(JsonParser.getUid(data));
                PreferenceStore.getInstance(fragment.getActivity()).setSessionId(JsonParser.getSessionId(data));
                PreferenceStore.getInstance(fragment.getActivity()).setUserName(JsonParser.getNickName(data));
                PreferenceStore.getInstance(fragment.getActivity()).setBalance(JsonParser.getMoney(data));
                // The phone is taken from the server here because this login flow never asks the
                // user for it.
                PreferenceStore.getInstance(fragment.getActivity()).setRegistPhone(JsonParser.getPhone(data));
                PreferenceStore.getInstance(fragment.getActivity()).setUserPice(JsonParser.getUserPic(data));
                // Success updates only the name and balance text; picture and panel visibility
                // stay as updateLoginState last set them.
                fragment.cartManager.clearGoods();
                fragment.userNameText.setText(JsonParser.getNickName(data));
                fragment.moneyText.setText(JsonParser.getMoney(data));
            } else {
                // On failure the reply's message is only logged, and the stored session is left
                // unchanged.
                Logger.e(JsonParser.getMessage(jsonString));
            }
            // Reset in both branches, as in the password login handler.
            fragment.refreshing = false;
            fragment.refreshLayout.setRefreshing(fragment.refreshing);
        }

    }
}
