package com.jaldezo.yungou.ui.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.event.LogoutEvent;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.bean.WebInfo;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.activity.WebActivity;
import com.jaldezo.yungou.ui.base.BaseLifeCycleFragment;
import com.jaldezo.yungou.ui.fragment.general.CartJsonBuilder;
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

    public final int REQUEST_REGIST = 0;
    public final int REQUEST_FORGET = 1;
    public final int REQUEST_PERSONAL = 2;
    public SwipeRefreshLayout refreshLayout;
    IWXAPI wxApi;
    GoodsDbHelper cartManager;
    ImageView headPortrait;
    EditText userNameInput;
    EditText passwordInput;
    TextView userNameText;
    TextView moneyText;
    LinearLayout loginLayout;
    String phone;
    String password;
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
    public View.OnClickListener clickListener = new MeFragment$1(this);
    public Response.Listener<String> loginListener = new MeFragment$2(this);

    /******
     *  第三方登录
     */
    public Response.Listener<String> thirdLoginListener = new MeFragment$3(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 当View不为空时，不走后面的加载方法
        if (view == null) {
            view = inflater.inflate(R.layout.me_fragment, container, false);
            init();
            wxApi = WXAPIFactory.createWXAPI(getActivity(), AppConfig.wxAppId);
            EventBus.getDefault().register(this);
            updateLoginState();
        }

        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;

    }


    public void init() {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);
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
        userNameText.setText(PreferenceStore.getInstance(getActivity()).getUserName());
        moneyText.setText(PreferenceStore.getInstance(getActivity()).getBalance());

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

    public void updateLoginState() {
        String registPhone = PreferenceStore.getInstance(getActivity()).getRegistPhone();
        if (PreferenceStore.getInstance(getActivity()).getSessionId().equals("")) {
            refreshLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            userNameInput.setText(registPhone);
        } else {
            String userPic = PreferenceStore.getInstance(getActivity()).getUserPice();

            if (!userPic.equals("")) {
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

    public void onEventMainThread(LogoutEvent event) {
        refreshLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);

    }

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

    public void login(String phone, String password) {
        refreshing = true;
        refreshLayout.setRefreshing(refreshing);
        PreferenceStore.getInstance(getActivity()).setRegistPhone(phone);
        PreferenceStore.getInstance(getActivity()).setPassword(password);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        cartManager = new GoodsDbHelper(getActivity());
        List<DetailedInfo> retGoods = cartManager.queryGoods();
        if (retGoods.size() > 0) {
            params.put("cart_info", new CartJsonBuilder(getActivity()).cartToJson(retGoods).toString());
        } else {
            params.put("cart_info", "");
        }
        StringParamsRequest loginRequest = new StringParamsRequest
                (Request.Method.POST, "https://api.shop.example/index.php/api/user/login", loginListener, errorListener, params);
        loginRequest.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(loginRequest, this);
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
        updateLoginState();
    }

    @Override
    public void onRefresh() {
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
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
