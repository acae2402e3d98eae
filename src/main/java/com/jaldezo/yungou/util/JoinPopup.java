/*
 * Shows a full-screen, dimmed popup where the user picks how many units of a product to buy,
 * either from five multiples of min_times or as a typed amount, and then adds them to a cart. The
 * chosen preset is passed through PreferenceStore's saveCom value; isCustomAmount tells the action
 * buttons to re-read the text field instead. With no stored session id the item is written to the
 * local GoodsDbHelper store. Otherwise addToCart posts it, and the Volley listeners close the
 * spinner and the popup. Type "2" also opens MainActivity and calls the PopupCallback, so
 * setSwitchListener must run before that button succeeds.
 */
package com.jaldezo.yungou.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.Banner;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.bean.GoodsBean;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.fragment.general.CartJsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinPopup extends PopupWindow {
    Context mContext;
    PopupCallback switchListener;

    View contentView;
    /**
     * Only "1" (join button) and "2" (balance button) change which action is visible; any other
     * value leaves the layout's defaults.
     */
    String type;
    /**
     * Set only when an action button is tapped; holds the count as text until it is parsed for
     * validation.
     */
    String buyCount;

    private Button balanceButton;
    private Button joinButton;
    private ImageView closeButton;

    Button amountButtonOne;
    Button amountButtonTwo;
    Button amountButtonThree;
    Button amountButtonFour;
    Button amountButtonFive;
    EditText customAmountEdit;

    boolean hasSelection = false;
    /**
     * True only while the custom field was the last amount control tapped; each preset tap clears
     * it.
     */
    boolean isCustomAmount = false;
    GoodsDbHelper cartHelper;

    /**
     * Filled from product.img_path on each local save. imageItems keeps growing across taps and
     * only its first entry is read.
     */
    List<Map<String, String>> imageMaps = new ArrayList<>();
    List<Banner> imageItems = new ArrayList<>();

    private int number = 1;
    private boolean pending = false;

    GoodsBean product;

    /**
     * Upper bound for the chosen count; a larger count shows a toast and keeps the popup open.
     */
    int maxCount = 0;
    public CartJsonBuilder helper;

    /**
     * context must be an Activity; it backs the inflater, the database helper, and every dialog
     * and toast here. maxCount caps the count, and product supplies min_times and the fields saved
     * to the cart.
     */
    public JoinPopup(Activity context, String type, int maxCount, GoodsBean product) {

        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        cartHelper = new GoodsDbHelper(context);
        this.mContext = context;
        helper = new CartJsonBuilder(mContext);
        // A preset stored by an earlier popup closed unused is not this popup's choice.
        PreferenceStore.getInstance(mContext).setSaveCom("");
        this.product = product;
        this.maxCount = maxCount;
        this.type = type;
        // Inflated with no parent, so the popup's own width and height set below size it.
        contentView = inflater.inflate(R.layout.popupwidow_dialog, null);

        balanceButton = (Button) contentView.findViewById(R.id.btn_pop_balance);
        joinButton = (Button) contentView.findViewById(R.id.btn_pop_jion);

        amountButtonOne = (Button) contentView.findViewById(R.id.btn_com_one);
        amountButtonTwo = (Button) contentView.findViewById(R.id.btn_com_two);
        amountButtonThree = (Button) contentView.findViewById(R.id.btn_com_three);
        amountButtonFour = (Button) contentView.findViewById(R.id.btn_com_four);
        amountButtonFive = (Button) contentView.findViewById(R.id.btn_com_five);
        customAmountEdit = (EditText) contentView.findViewById(R.id.et_com_six);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_pop_close);

        if (type.equals("1")) {
            balanceButton.setVisibility(View.GONE);
            joinButton.setVisibility(View.VISIBLE);
        } else if (type.equals("2")) {
            balanceButton.setVisibility(View.VISIBLE);
            joinButton.setVisibility(View.GONE);
        }

        // Preset amounts are multiples of min_times; for example, "2" gives 10, 20, 30, 40 and
        // 50. A non-numeric min_times throws NumberFormatException here, so the constructor
        // fails.
        amountButtonOne.setText("" + Integer.valueOf(this.product.min_times) * 5);
        amountButtonTwo.setText("" + Integer.valueOf(this.product.min_times) * 10);
        amountButtonThree.setText("" + Integer.valueOf(this.product.min_times) * 15);
        amountButtonFour.setText("" + Integer.valueOf(this.product.min_times) * 20);
        amountButtonFive.setText("" + Integer.valueOf(this.product.min_times) * 25);
        // The custom field starts at min_times, with the cursor placed after the text.
        customAmountEdit.setText(this.product.min_times);
        customAmountEdit.setSelection(customAmountEdit.getText().toString().length());

        // Every amount control and both action buttons share one listener that dispatches on view
        // id.
        balanceButton.setOnClickListener(clickListener);
        joinButton.setOnClickListener(clickListener);
        amountButtonOne.setOnClickListener(clickListener);
        amountButtonTwo.setOnClickListener(clickListener);
        amountButtonThree.setOnClickListener(clickListener);
        amountButtonFour.setOnClickListener(clickListener);
        amountButtonFive.setOnClickListener(clickListener);
        customAmountEdit.setOnClickListener(clickListener);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Integer.valueOf(this.product.min_times);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Focus is needed for the custom field to receive keyboard input.
        setFocusable(true);

        setAnimationStyle(R.style.AnimBottom);
        // An alpha of 0xb0 dims whatever lies behind the popup to about 69% black.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        // Dismiss when the touch is released above the popup content
        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The y value is relative to contentView, which matches getTop of pop_layout; for
                // example, with pop_layout at 800, releasing at 300 dismisses. Returning true
                // consumes every touch on the backdrop.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Preset controls only record a choice; the two action buttons resolve that choice,
            // check it against maxCount, and then save or send it.
            switch (v.getId()) {
                case R.id.btn_pop_balance:
                    // The stored preset is used unless the custom field was the last choice. Then
                    // the field is re-read now, so edits made after tapping it count. An empty
                    // result falls back to min_times.
                    buyCount = PreferenceStore.getInstance(mContext).getSaveCom();
                    if (isCustomAmount) {
                        buyCount = customAmountEdit.getText().toString();
                    }
                    if (buyCount.equals("")) {
                        buyCount = product.min_times;
                    }
                    String session_id_re = PreferenceStore.getInstance(APP.appContext).getSessionId();
                    String uid_re = PreferenceStore.getInstance(APP.appContext).getUserId();

                    // Integer.valueOf throws NumberFormatException on a non-numeric typed amount,
                    // which escapes onClick. With maxCount 50, a count of 60 shows the toast and
                    // leaves the popup open.
                    if (Integer.valueOf(buyCount) > maxCount) {
                        Toast.makeText(mContext, "\u5f53\u524d\u6570\u91cf\u5df2\u7ecf\u8d85\u51fa\u5269\u4f59\u6570\u91cf\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // An empty session id sends the item to the local store, and no server request
                    // is made.
                    if (session_id_re.equals("")) {
                        imageMaps = JsonParser.parseBannerMaps(product.img_path);
                        for (Map map : imageMaps) {
                            Banner banner = new Banner();
                            banner.setUrl((String) map.get("img_path"));
                            imageItems.add(banner);
                        }

                        // setRemainNum receives maxCount, while setNum receives the value derived
                        // below; the two are set independently.
                        DetailedInfo detailedInfo = new DetailedInfo();

                        detailedInfo.setNper_id(product.nper_id);
                        detailedInfo.setSumTimes(product.sum_times);
                        detailedInfo.setMinTimes(product.min_times);
                        detailedInfo.setName(product.name);
                        // The remaining count is sum_times minus participant_num; for example, 100 and 30
                        // give "70".
                        detailedInfo.setNum(String.valueOf(Integer
                                .valueOf(product.sum_times)
                                - Integer.valueOf(product.participant_num)));
                        // img_path must yield at least one map, or get(0) throws
                        // IndexOutOfBoundsException.
                        detailedInfo.setImageSrc(imageItems.get(0).getUrl());
                        detailedInfo.setUnitPrice(product.unit_price);
                        detailedInfo.setRemainNum(maxCount);
                        detailedInfo.setDeposerType(product.deposer_type);
                        detailedInfo
                                .setDetailedComnum(Integer.valueOf(buyCount));
                        cartHelper.saveGoods(detailedInfo);
                        // switchListener is called without a null check, so it must be set for
                        // type "2".
                        if (type.equals("2")) {
                            PreferenceStore.getInstance(mContext).setJump("2");
                            Intent intent = new Intent(mContext,
                                    MainActivity.class);
                            mContext.startActivity(intent);
                            switchListener.onTabSwitch("2");
                        }
                        // Clearing the stored preset lets the next popup start from min_times.
                        PreferenceStore.getInstance(mContext).setSaveCom("");
                        dismiss();
                        break;
                    }
                    // With a session, the listeners below finish the flow, including navigation
                    // for type "2" and clearing the preset.
                    addToCart(uid_re, session_id_re, product.nper_id, buyCount);

                    break;
                case R.id.btn_pop_jion:
                    String session_id = PreferenceStore.getInstance(APP.appContext).getSessionId();
                    String uid = PreferenceStore.getInstance(APP.appContext).getUserId();


                    // Resolves the count in exactly the same way as the balance branch.
                    buyCount = PreferenceStore.getInstance(mContext).getSaveCom();
                    if (isCustomAmount) {
                        buyCount = customAmountEdit.getText().toString();
                    }
                    if (buyCount.equals("")) {
                        buyCount = product.min_times;
                    }
                    if (Integer.valueOf(buyCount) > maxCount) {
                        Toast.makeText(mContext, "\u5f53\u524d\u6570\u91cf\u5df2\u7ecf\u8d85\u51fa\u5269\u4f59\u6570\u91cf\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }

                    // Unlike the balance branch, a local save here never navigates, whatever the
                    // type.
                    if (session_id.equals("")) {
                        imageMaps = JsonParser
                                .parseBannerMaps(product.img_path);
                        for (Map map : imageMaps) {
                            Banner banner = new Banner();
                            banner.setUrl((String) map.get("img_path"));
                            imageItems.add(banner);
                        }

                        DetailedInfo detailedInfo = new DetailedInfo();

                        detailedInfo.setNper_id(product.nper_id);
                        detailedInfo.setSumTimes(product.sum_times);
                        detailedInfo.setMinTimes(product.min_times);
                        detailedInfo.setName(product.name);
                        detailedInfo.setNum(String.valueOf(Integer
                                .valueOf(product.sum_times)
                                - Integer.valueOf(product.participant_num)));
                        detailedInfo.setImageSrc(imageItems.get(0).getUrl());
                        detailedInfo.setUnitPrice(product.unit_price);
                        detailedInfo.setRemainNum(maxCount);
                        detailedInfo.setDeposerType(product.deposer_type);
                        detailedInfo
                                .setDetailedComnum(Integer.valueOf(buyCount));
                        cartHelper.saveGoods(detailedInfo);
                        PreferenceStore.getInstance(mContext).setSaveCom("");
                        dismiss();
                        break;
                    }

                    addToCart(uid, session_id, product.nper_id, buyCount);

                    break;

                // Each preset highlights itself, resets the others and the custom field, and
                // stores its label as the count. Clearing isCustomAmount makes the action buttons
                // use that stored label.
                case R.id.btn_com_one:
                    hasSelection = true;
                    isCustomAmount = false;
                    amountButtonThree.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonTwo.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonOne.setBackgroundResource(R.drawable.btn_recharge_check);
                    amountButtonFour.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonFive.setBackgroundResource(R.drawable.btn_recharge);
                    customAmountEdit.setBackgroundResource(R.drawable.btn_recharge);

                    PreferenceStore.getInstance(mContext).setSaveCom(amountButtonOne.getText().toString());
                    break;
                case R.id.btn_com_two:
                    hasSelection = true;
                    isCustomAmount = false;
                    amountButtonThree.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonTwo.setBackgroundResource(R.drawable.btn_recharge_check);
                    amountButtonOne.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonFour.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonFive.setBackgroundResource(R.drawable.btn_recharge);
                    customAmountEdit.setBackgroundResource(R.drawable.btn_recharge);

                    PreferenceStore.getInstance(mContext).setSaveCom(amountButtonTwo.getText().toString());
                    break;
                case R.id.btn_com_three:
                    hasSelection = true;
                    isCustomAmount = false;
                    amountButtonThree.setBackgroundResource(R.drawable.btn_recharge_check);
                    amountButtonTwo.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonOne.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonFour.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonFive.setBackgroundResource(R.drawable.btn_recharge);
                    customAmountEdit.setBackgroundResource(R.drawable.btn_recharge);

                    PreferenceStore.getInstance(mContext).setSaveCom(amountButtonThree.getText().toString());
                    break;
                case R.id.btn_com_four:
                    hasSelection = true;
                    isCustomAmount = false;
                    amountButtonThree.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonTwo.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonOne.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonFour.setBackgroundResource(R.drawable.btn_recharge_check);
                    amountButtonFive.setBackgroundResource(R.drawable.btn_recharge);
                    customAmountEdit.setBackgroundResource(R.drawable.btn_recharge);

                    PreferenceStore.getInstance(mContext).setSaveCom(amountButtonFour.getText().toString());
                    break;
                case R.id.btn_com_five:
                    hasSelection = true;
                    isCustomAmount = false;
                    amountButtonThree.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonTwo.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonOne.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonFour.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonFive.setBackgroundResource(R.drawable.btn_recharge_check);
                    customAmountEdit.setBackgroundResource(R.drawable.btn_recharge);

                    PreferenceStore.getInstance(mContext).setSaveCom(amountButtonFive.getText().toString());
                    break;
                // The stored text is only a snapshot taken at the tap; the action buttons re-read
                // the field because isCustomAmount is now true.
                case R.id.et_com_six:
                    hasSelection = true;
                    isCustomAmount = true;
                    amountButtonThree.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonTwo.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonOne.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonFour.setBackgroundResource(R.drawable.btn_recharge);
                    amountButtonFive.setBackgroundResource(R.drawable.btn_recharge);
                    customAmountEdit.setBackgroundResource(R.drawable.btn_recharge_check);

                    PreferenceStore.getInstance(mContext).setSaveCom(customAmountEdit.getText().toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The spinner cannot be cancelled by the user. The success and error listeners dismiss it.
     */
    public void addToCart(String uid, String session_id, String nper_id, String num) {
        showProgress(mContext.getResources().getString(R.string.general_load), false);

        // All four values are sent as strings; num is the count already checked against maxCount.
        Map<String, String> params = new HashMap<>();
        params.put("uid",uid);
        params.put("session_id",session_id);
        params.put("nper_id",nper_id);
        params.put("num",num);

        // The map entries are sent as request parameters.
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST, "https://shop.example/index.php/api/Cart/addCart",
                successListener, errorListener,params);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);
    }


    public Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }

        public void handleResponse(String response) {
            Logger.e("\u52a0\u5165\u8d2d\u7269\u8f66=" + response);

            // The spinner closes before either branch, so it never outlives a successful response.
            String code = JsonParser.getCode(response);
            dismissProgress();
            if (code.equals("200")) {// 表示成功
                if (type.equals("2")) {
                    PreferenceStore.getInstance(mContext).setJump("2");
                    Intent intent = new Intent(mContext,
                            MainActivity.class);
                    mContext.startActivity(intent);
                    switchListener.onTabSwitch("2");
                }
                // Clearing the preset on success matches the local-save path, so the next popup
                // starts from min_times.
                PreferenceStore.getInstance(mContext).setSaveCom("");
                dismiss();
            } else {
                // A code other than "200" shows the server's message and still closes the popup.
                Toast.makeText(mContext,
                        JsonParser.getMessage(response),
                        Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    };

    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Only timeout, server and no-connection errors show a toast; other Volley errors just
            // close the spinner. The popup stays open either way, so the user can tap again.
            dismissProgress();
            if(volleyError instanceof TimeoutError){
                Toast.makeText(mContext, R.string.base_msg_timeout, Toast.LENGTH_SHORT).show();
            } else if(volleyError instanceof ServerError){
                Toast.makeText(mContext,R.string.base_msg_errorrequest,Toast.LENGTH_SHORT).show();
            } else if(volleyError instanceof NoConnectionError){
                Toast.makeText(mContext,R.string.base_msg_nolink,Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Must be called before a type "2" action succeeds, since both the local and server paths
     * invoke it directly.
     */
    public void setSwitchListener(PopupCallback switchListener) {
        this.switchListener = switchListener;
    }

    public ProgressDialog progressDialog;

    public void showProgress(String message, boolean cancelable) {
        // Each call replaces the field with a new dialog; dismissProgress closes only the latest
        // one.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgress() {
        // The null check plus the reset below make a repeated call do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public RetryPolicy getRetryPolicy() {
        // The first attempt waits 10000 ms. One retry follows with the timeout grown by 10000 *
        // 1.0 to 20000 ms, so the error listener may fire after about 30 seconds.
        return new DefaultRetryPolicy(10000, 1, 1.0f);
    }
}
