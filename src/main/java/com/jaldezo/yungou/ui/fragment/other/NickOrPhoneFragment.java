/*
 * Edits either the nickname or the bound phone number, chosen by the "title" argument: "1" selects
 * nickname and anything else selects phone. The chosen mode is applied by making one layout
 * visible, and the save handler later checks that visibility. Saving validates the input, then
 * posts modifyNickName or modifyPhone. On success the new value is stored in PreferenceStore,
 * returned to the activity under "name" or "phone", and the activity finishes. A phone change
 * needs a verification code from getCode, with a ButtonTimer countdown. APP.codeTimerPage and
 * APP.codeTimerRemaining are shared state that let onStart resume a countdown begun earlier.
 */
package com.jaldezo.yungou.ui.fragment.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.ButtonTimer;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NickOrPhoneFragment extends BaseTitleFragment {
    private View view;
    /**
     * Taken from the "title" argument; "1" means nickname mode and every other value means phone
     * mode.
     */
    private String editMode;
    RelativeLayout nickLayout;
    private LinearLayout phoneLayout;
    private ImageView returnView;
    private TextView titleView, saveView;
    EditText nameEdit, phoneEdit, codeEdit;
    ButtonTimer codeButton;
    /**
     * Kept in fields when save is tapped, so the response listeners store and return exactly the
     * value that was sent.
     */
    String phone, name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            editMode = bundle.getString("title");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.nick_phone_fragment, container,
                    false);
            init();
            // The visibility set here is what the save handler later reads to decide which update
            // to send.
            if (editMode.equals("1")) {
                titleView.setText(R.string.personal_modify_nick);
                nickLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                // Prefilled with the stored value, so an untouched field is treated as unchanged
                // on save.
                nameEdit.setText(PreferenceStore.getInstance(getActivity()).getUserName());
            } else{
                titleView.setText(R.string.personal_modify_phone);
                nickLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.VISIBLE);
                phoneEdit.setText(PreferenceStore.getInstance(getActivity()).getRegistPhone());
            }
        }
        // Detach the cached view from its old parent, because adding a view that still has one
        // throws IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;

    }

    public void init() {
        saveView = (TextView) view.findViewById(R.id.tv_general_save);
        titleView = (TextView) view.findViewById(R.id.tv_general_title);
        nameEdit = (EditText) view.findViewById(R.id.et_personal_name);
        phoneEdit = (EditText) view.findViewById(R.id.et_personal_phone);
        codeEdit = (EditText) view.findViewById(R.id.et_personal_code);
        nickLayout = (RelativeLayout) view.findViewById(R.id.rl_personal_nick_modify);
        phoneLayout = (LinearLayout) view.findViewById(R.id.ll_personal_phone_modify);
        returnView = (ImageView) view.findViewById(R.id.iv_personal_return);
        codeButton = (ButtonTimer) view.findViewById(R.id.bt_personal_code);
        saveView.setOnClickListener(clickListener);
        returnView.setOnClickListener(clickListener);
        codeButton.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_personal_return:
                    getActivity().onBackPressed();
                    break;
                case R.id.bt_personal_code:
                    // Checks run in order: an empty field shows a toast, the already registered
                    // number shows a dialog, and a number failing isPhoneValid shows a message;
                    // only a new, well-formed number gets a code.
                    String getPhone = phoneEdit.getText().toString();
                    if (getPhone == null || getPhone.equals("")) {
                        showToast(R.string.general_et_empty);
                    } else {
                        String orginalPhone = PreferenceStore.getInstance(getActivity()).getRegistPhone();
                        if (getPhone.equals(orginalPhone)) {
                            showDialog(getResources().getString(R.string.personal_phone_code_not_yet));
                        } else {
                            if (isPhoneValid(getPhone)) {
                                requestCode(getPhone);
                            } else {
                                showMsg("手机号格式不正确！");
                            }
                        }
                    }
                    break;
                case R.id.tv_general_save:
                    // The mode is read from nickLayout's visibility rather than from editMode.
                    if (nickLayout.getVisibility() == View.VISIBLE) {
                        name = nameEdit.getText().toString();
                        String orginalUser = PreferenceStore.getInstance(getActivity()).getUserName();
                        if (name == null || name.equals("")) {
                            showToast(R.string.general_et_empty);
                        } else {
                            // An unchanged nickname shows a notice and sends no request.
                            if (name.equals(orginalUser)) {
                                showDialog(getResources().getString(R.string.personal_name_save_submit));
                            } else {
                                Logger.e("字符串长度：" + nameEdit.getText().toString().length());
                                // The length must be 4 to 20 chars inclusive: "abc" (3) is
                                // rejected, "abcd" (4) is accepted, and 21 chars are rejected.
                                if (4 <= nameEdit.getText().toString().length()
                                        && nameEdit.getText().toString().length() <= 20) {
                                    modifyNickName(name);
                                } else {
                                    showDialog(getResources().getString(R.string.personal_name_nickname));
                                }
                            }
                        }
                    } else {
                        phone = phoneEdit.getText().toString();
                        String code = codeEdit.getText().toString();
                        if (phone == null || phone.equals("")) {
                            showToast(R.string.general_et_empty);
                        } else {
                            String oroginalPhone = PreferenceStore.getInstance(getActivity()).getRegistPhone();
                            // An unchanged number shows a notice; otherwise a non-empty code is
                            // also required before modifyPhone is called.
                            if (phone.equals(oroginalPhone)) {
                                showDialog(getResources().getString(R.string.personal_phone_save_submit));
                            } else {
                                if (code == null || code.equals("")) {
                                    showToast(R.string.general_et_empty);
                                } else {
                                    modifyPhone(phone, code);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    public Response.Listener<String> codeListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            String errMsg = JsonParser.getCode(response);
            if (errMsg.equals("200")) {
                // The count is set to 60 on every successful reply, but the timer is only started,
                // marked and disabled when it is not already running.
                codeButton.setTimes(60L);
                if (!codeButton.isRunning()) {
                    // 4: the running countdown belongs to the phone change screen
                    APP.codeTimerPage = 4;
                    codeButton.start();
                    codeButton.setEnabled(false);
                }
                showToast(R.string.general_regist_code_success);
            } else {
                // On failure the server's own message is shown and the timer is left alone.
                String message = JsonParser.getMessage(response);
                showMsg(message);
            }

        }
    };

    // 获取验证码
    public void requestCode(String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        // "modify_phone" tells the server which purpose the code is for.
        params.put("type", "modify_phone");
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
                "http://mall.example/index.php/api/user/getCode", codeListener, errorListener, params);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // When the shared marker says the countdown belongs to this screen, it restarts from
        // APP.codeTimerRemaining, so reopening the screen keeps the button disabled until it ends.
        if (APP.codeTimerPage == 4) {
            codeButton.setTimes(APP.codeTimerRemaining);
            codeButton.start();
            codeButton.setEnabled(false);
        }
    }

    public Response.Listener<String> modifyPhoneListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            String errCode = JsonParser.getCode(response);
            if (errCode.equals("200")) {
                // The stored phone is updated before the activity closes, so later reads of
                // getRegistPhone see the new number.
                PreferenceStore.getInstance(getActivity()).setRegistPhone(phone);
                Intent intent = new Intent();
                intent.putExtra("phone", phone);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                String msg = JsonParser.getMessage(response);
                showMsg(msg);
            }
        }
    };

    public void modifyPhone(String phone, String code) {
        Map<String, String> params = new HashMap<String, String>();
        // The code typed by the user goes with the session id and uid; the server decides whether
        // it matches the number.
        params.put("session_id", sessionId);
        params.put("phone", phone);
        params.put("code", code);
        params.put("uid", uid);
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
                "http://mall.example/index.php/api/user/modifyPhone", modifyPhoneListener, errorListener,
                params);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);

    }
    public Response.Listener<String> modifyNickListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            String errCode = JsonParser.getCode(response);
            if (errCode.equals("200")) {
                // The field name is used here, not the method parameter, and it holds the value
                // read when save was tapped.
                PreferenceStore.getInstance(getActivity()).setUserName(name);
                Intent intent = new Intent();
                intent.putExtra("name", name);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                String msg = JsonParser.getMessage(response);
                showMsg(msg);
            }
        }
    };
    public void modifyNickName(String name) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("session_id", sessionId);
        params.put("nick_name", name);
        params.put("uid", uid);
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
                "http://mall.example/index.php/api/user/modifyNickName", modifyNickListener, errorListener, params);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);

    }
    /**
     * Shows a cancelable notice with one confirm button that only dismisses it; it is used for the
     * unchanged-value and length messages.
     */
    public void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The whole string must match 11 digits, starting with 1 and then 3, 4, 5, 7 or 8.
     * "13812345678" passes, "12812345678" fails on its second digit, and the 10-digit "1381234567"
     * fails on length.
     */
    public boolean isPhoneValid(String mobilePhone) {
        String regExp = "[1][34578]\\d{9}";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(mobilePhone);
        return m.matches();
    }

}
