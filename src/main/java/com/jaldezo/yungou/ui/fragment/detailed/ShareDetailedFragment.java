/*
 * Shows one shared post: its author, images, goods, issue and lucky numbers, times and text. It
 * also lets the user open the author's profile or the goods page. The arguments choose the
 * request: type "1" posts only the share id, and type "0" also sends the session id. Both requests
 * end in the same responseListener, which fills every view from the parsed ShareDetail and keeps
 * it in shareInfo for clickListener. Until that response arrives, taps on the author or goods rows
 * do nothing.
 */
package com.jaldezo.yungou.ui.fragment.detailed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.bean.ImageBean;
import com.jaldezo.yungou.bean.ShareDetail;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.PersonalCenterActivity;
import com.jaldezo.yungou.ui.NextCommodityActivity;
import com.jaldezo.yungou.ui.adapter.ShareDetailAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.DateFormatter;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.MyListView;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDetailedFragment extends BaseTitleFragment {
    private View rootView;
    ShareDetailAdapter imageAdapter;
    MyListView imageList;
    /**
     * Null until a 200 response arrives; the click handler reads the author and goods ids from it.
     */
    ShareDetail shareInfo;
    /**
     * Read from the arguments; only "1" and "0" start a request, and any other value leaves the
     * page unloaded.
     */
    private String type;
    private String share_id;
    List<ImageBean> picList = new ArrayList<>();
    private ImageView returnButton;
    private RelativeLayout userNameLayout;
    private LinearLayout commentLayout;
    TextView userNameView, commodityView, periodView, timeView,
            luckyNumberView, annouceView, commentView, titleView, periodNoView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read in onCreate so that type and share_id are set before onCreateView
        // first loads data.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            share_id = bundle.getString("share_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and loaded once per instance; a later call detaches the cached view
        // from its old parent so it can be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.share_detail_fragment, container, false);
            init();
            // type must be present in the arguments, since equals is called on it.
            if (type.equals("1")) {
                loadOtherShare();
            } else if (type.equals("0")) {
                loadPersonalShare(PreferenceStore.getInstance(getActivity()).getSessionId());
            }
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void init() {
        imageList = (MyListView) rootView.findViewById(R.id.mgv_share_img);
        titleView = (TextView) rootView.findViewById(R.id.tv_share_title);
        userNameView = (TextView) rootView.findViewById(R.id.tv_share_user_name);
        commodityView = (TextView) rootView.findViewById(R.id.tv_share_commodity);
        periodNoView = (TextView) rootView.findViewById(R.id.tv_share_period_no);
        periodView = (TextView) rootView.findViewById(R.id.tv_share_period);
        timeView = (TextView) rootView.findViewById(R.id.tv_share_time);
        luckyNumberView = (TextView) rootView.findViewById(R.id.tv_share_lucky_number);
        annouceView = (TextView) rootView.findViewById(R.id.tv_share_annouce);
        commentView = (TextView) rootView.findViewById(R.id.tv_share_comment);
        returnButton = (ImageView) rootView.findViewById(R.id.iv_sun_detail_return);
        userNameLayout = (RelativeLayout) rootView.findViewById(R.id.rl_share_user_name);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.ll_share_deta_com);
        // One listener serves all three views and tells them apart by view id.
        returnButton.setOnClickListener(clickListener);
        userNameLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
    }

    public void loadPersonalShare(String session_id) {
        Map<String, String> params = new HashMap<>();
        params.put("share_id", share_id);
        params.put("session_id", session_id);
        // This uses the same listeners as loadOtherShare; failures go to the errorListener
        // inherited from the base fragment.
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST, "https://shop.example/index.php/api/Buy/personalShareDetail", responseListener, errorListener, params);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);
    }

    public void loadOtherShare() {
        Map<String, String> params = new HashMap<>();
        params.put("share_id", share_id);
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST, "http://shop.example/index.php/api/Buy/otherShareDetail", responseListener, errorListener, params);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);
    }

    public Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Logger.e("晒单详情：" + response);
            if (JsonParser.getCode(response).equals("200")) {
                shareInfo = JsonParser.parseShareDetail(response);
                userNameView.setText(shareInfo.username);
                // pic_list arrives as a single string and is parsed into a new image list, which
                // replaces the earlier one.
                picList = JsonParser.parseImageStrings(shareInfo.pic_list);
                imageAdapter = new ShareDetailAdapter(picList, getActivity(), callback);
                imageList.setAdapter(imageAdapter);
                imageAdapter.notifyDataSetChanged();
                String text = getActivity().getString(R.string.sunsharing_commodity, shareInfo.goods_name);
                SpannableString style = new SpannableString(text);
                // Only the text from the sixth character to the end is coloured, so the formatted
                // string must be at least five characters long or setSpan throws.
                style.setSpan(new ForegroundColorSpan(Color.BLUE), 5, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                commodityView.setText(style);
                DateFormatter dateFormatter = new DateFormatter();
                // create_time, like open_time below, must be a numeric string, because
                // Long.valueOf throws on anything else before formatFullTime sees it.
                timeView.setText(dateFormatter.formatFullTime(Long.valueOf(shareInfo.create_time)));
                text = getActivity().getString(R.string.sunsharing_period, shareInfo.join_num);
                style = new SpannableString(text);
                // Here the last two characters are also left uncoloured; for example, a
                // 12-character text colours indices 5 to 9.
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 5, style.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                periodView.setText(style);
                titleView.setText(shareInfo.title);
                // Issue and lucky numbers are shown offset by the AppConfig bases, so a base of
                // 10000 and an nper_id of "25" print 10025; both ids must parse as integers.
                int i = AppConfig.baseIssueNum + Integer.valueOf(shareInfo.nper_id);
                periodNoView.setText(getActivity().getString(R.string.sunsharing_period_no, i));
                i = AppConfig.baseLuckNum + Integer.valueOf(shareInfo.luck_num);
                text = getActivity().getString(R.string.sunsharing_lucky_number, i);
                style = new SpannableString(text);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 5, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                luckyNumberView.setText(style);
                annouceView.setText(getString(R.string.sunsharing_announce, dateFormatter.formatFullTime(Long.valueOf(shareInfo.open_time))));
                commentView.setText(shareInfo.content);
            } else {
                // For any other code the server's message is shown and no view is filled.
                showMsg(JsonParser.getMessage(response));
            }
        }
    };
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_sun_detail_return:
                    getActivity().onBackPressed();
                    break;
                case R.id.rl_share_user_name:
                    // The row can be tapped before the response arrives, and the break then leaves
                    // the tap without effect.
                    if (shareInfo == null) {
                        break;
                    }
                    Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                    Bundle bundle1 = new Bundle();
                    // Besides the extras, the preferences are set to "other" with this author's
                    // uid before the activity starts.
                    PreferenceStore.getInstance(getActivity()).setPersonalOrOther("other");
                    PreferenceStore.getInstance(getActivity()).setOtherUserId(shareInfo.uid);
                    bundle1.putString("name", shareInfo.username);
                    bundle1.putString("uid", shareInfo.uid);
                    bundle1.putString("user_img", shareInfo.user_face);
                    intent.putExtras(bundle1);
                    startActivity(intent);
                    break;
                case R.id.ll_share_deta_com:
                    if (shareInfo == null) {
                        break;
                    }
                    Intent intent2 = new Intent(getActivity(), NextCommodityActivity.class);
                    Bundle bundle2 = new Bundle();
                    // The share's nper_id is passed on as the commodity_id extra.
                    bundle2.putString("commodity_id", shareInfo.nper_id);
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                    break;
            }
        }
    };
}
