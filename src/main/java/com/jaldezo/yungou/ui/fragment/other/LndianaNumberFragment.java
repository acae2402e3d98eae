/*
 * Shows the codes held for one nper of an order as a grid, plus the nper's name, issue number,
 * lucky number and participant count. onCreate reads nper_id, type and order_id from the
 * arguments. onCreateView inflates the layout once and sends one of two POST requests, chosen by
 * type. Both requests report to the same responseListener, which parses the reply and fills the
 * grid and header views. The parsed results are kept in the numberList, detail and involvedCount
 * fields.
 */
package com.jaldezo.yungou.ui.fragment.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.PeriodBean;
import com.jaldezo.yungou.bean.TagBean;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.adapter.LndianaGridAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LndianaNumberFragment extends BaseTitleFragment {
    private View rootView;
    private ImageView returnView;
    TextView nameView, nperView, numberView, involvedView;
    GridView gridView;
    /**
     * Replaced, not appended to, by the list parsed from each successful response.
     */
    List<TagBean> numberList = new ArrayList<>();
    LndianaGridAdapter adapter;
    /**
     * Set from each successful response; its name, status, luck_num and nper_id fields drive the
     * header text.
     */
    PeriodBean detail;
    String involvedCount;
    /**
     * Copied from the fragment arguments; type "0" loads the current user's codes, "1" loads
     * another user's codes, and any other value sends no request.
     */
    private String nper_id, type, order_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments these fields stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            nper_id = bundle.getString("nper_id");
            type = bundle.getString("type");
            order_id = bundle.getString("order_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment's view is created again it is reused
        // and no second request is sent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.lndiana_number_fragment,
                    container, false);
            init();
            if (type.equals("0")) {
                loadPersonNumbers();
            } else if (type.equals("1")) {
                loadOtherNumbers();
            }
        }
        // A cached view may still be attached to the previous container; Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void init() {
        returnView = (ImageView) rootView
                .findViewById(R.id.iv_lndiana_number_return);
        nameView = (TextView) rootView
                .findViewById(R.id.tv_lndiana_number_name);
        nperView = (TextView) rootView
                .findViewById(R.id.tv_lndiana_number_nper);
        numberView = (TextView) rootView
                .findViewById(R.id.tv_lndiana_number_number);
        involvedView = (TextView) rootView
                .findViewById(R.id.tv_lndiana_number_involved);
        gridView = (GridView) rootView.findViewById(R.id.gv_lndiana_number);
        // The return icon is the only view given this listener, so the switch has a single case.
        returnView.setOnClickListener(clickListener);

    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_lndiana_number_return:
                    getActivity().onBackPressed();
                    break;
            }
        }
    };

    // 请求个人夺宝码
    public void loadPersonNumbers() {
        showProgressDialog(getResources().getString(R.string.general_load),
                false);
        // The personal request identifies the user by the stored session id; loadOtherNumbers
        // sends no session.
        String session_id = PreferenceStore.getInstance(getActivity())
                .getSessionId();
        Map<String, String> params = new HashMap<>();
        params.put("session_id", session_id);
        params.put("order_id", order_id);
        params.put("nper_id", nper_id);
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
                "http://mall.example/index.php/api/Buy/personViewNumber", responseListener,
                errorListener, params);
        request.setRetryPolicy(getRetryPolicy());
        // The request is queued together with this fragment; its reply arrives in responseListener
        // or errorListener.
        RequestManager.getInstance().addRequest(request, this);
    }

    // 请求别人的夺宝码
    public void loadOtherNumbers() {
        showProgressDialog(getResources().getString(R.string.general_load),
                false);
        Map<String, String> params = new HashMap<>();
        params.put("nper_id", nper_id);
        params.put("order_id", order_id);
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
                "http://mall.example/index.php/api/Buy/otherViewNumber", responseListener,
                errorListener, params);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);
    }

    public Response.Listener<String> responseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            String code_err = JsonParser.getCode(response);
            // Only code "200" counts as success; any other code just closes the progress dialog
            // and leaves the views unchanged.
            if (code_err.equals("200")) {
                dismissProgressDialog();
                detail = JsonParser.parseNperInfo(response);
                numberList = JsonParser.parseCodeList(response);
                // A new adapter is built around the freshly parsed list on every success rather
                // than refreshing the old one.
                adapter = new LndianaGridAdapter(numberList, getActivity(),
                        callback);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                involvedCount = JsonParser.getCodeListNum(response);

                nameView.setText(detail.name);
                // Status "1" or "2" hides the lucky number; otherwise it is hidden only when
                // luck_num is empty. For example, luck_num "5" is shown as 5 +
                // AppConfig.baseLuckNum.
                if (detail.status.equals("1")
                        || detail.status.equals("2")) {
                    numberView.setVisibility(View.GONE);
                } else {
                    if (detail.luck_num.equals("")) {
                        numberView.setVisibility(View.GONE);
                    } else {
                        int number = Integer.valueOf(detail.luck_num)
                                + AppConfig.baseLuckNum;
                        numberView.setText(getString(
                                R.string.personal_lndiana_luck_number, ""
                                        + number));
                    }
                }
                // The displayed issue is nper_id parsed as an int plus AppConfig.baseIssueNum;
                // nper_id "12" shows baseIssueNum + 12.
                nperView.setText(getString(R.string.newest_no,
                        AppConfig.baseIssueNum
                                + Integer.valueOf(detail.nper_id)));
                involvedView.setText(getString(
                        R.string.personal_lndiana_involve, involvedCount));
            } else {
                dismissProgressDialog();
            }
        }
    };

}
