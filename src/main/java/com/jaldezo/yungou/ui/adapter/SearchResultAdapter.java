/*
 * Renders search results as rows of PeriodBriefBean, each with a name, total and remaining counts,
 * a progress bar, an image and a marker for items from abroad. The join button saves the item to
 * the local cart database through GoodsDbHelper when no session id is stored. When a session id is
 * stored, it posts an addCart request through Volley instead, and successListener or errorListener
 * turns the outcome into a toast. Tapping a row's abroad area opens NextCommodityActivity with
 * that item's nper_id.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.bean.PeriodBriefBean;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.NextCommodityActivity;
import com.jaldezo.yungou.ui.fragment.general.CartJsonBuilder;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Created in the constructor and used only by the join button's signed-out path.
     */
    GoodsDbHelper cartManager;
    public IntentHandler listener;
    /**
     * Held by reference; getCount and getView read it directly on each call.
     */
    private List<PeriodBriefBean> commodities;
    private String type;
    public CartJsonBuilder cartJsonBuilder = new CartJsonBuilder(mContext);

    public SearchResultAdapter(List<PeriodBriefBean> commodities, Context mContext, IntentHandler listener, String type) {
        this.commodities = commodities;
        this.mContext = mContext;
        this.listener = listener;
        this.type = type;
        cartManager = new GoodsDbHelper(mContext);
    }

    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public Object getItem(int i1) {
        return commodities.get(i1);
    }

    @Override
    public long getItemId(int i1) {
        return i1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultViewHolder holder;
        // New rows are inflated and looked up once; recycled rows get their holder back from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comm_search_item, null);
            holder = new SearchResultViewHolder(this);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_search_commodity_name);
            holder.commodityImage = (ImageView) convertView.findViewById(R.id.iv_search_commodity);
            holder.areaImage = (ImageView) convertView.findViewById(R.id.iv_search_area);
            holder.participationText = (TextView) convertView.findViewById(R.id.tv_search_participation);
            holder.surplusText = (TextView) convertView.findViewById(R.id.tv_search_surplus);
            holder.detailButton = (Button) convertView.findViewById(R.id.btn_search_jiondetail);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_search_progressbar);
            holder.abroadLayout = (RelativeLayout) convertView.findViewById(R.id.rl_search_abroad);
            convertView.setTag(holder);
        } else {
            holder = (SearchResultViewHolder) convertView.getTag();
        }
        final PeriodBriefBean period = commodities.get(position);
        holder.nameText.setText(period.name);
        // sum_times is the total and participant_num is the amount taken, so with 100 and 30 the row shows
        // 70 remaining; non-numeric strings throw.
        int total = Integer.valueOf(period.sum_times);
        int over = Integer.valueOf(period.participant_num);
        // The total line shows sum_times exactly as given, while the remaining line uses the
        // parsed integers.
        holder.participationText.setText(mContext.getString(R.string.product_total_assengers, period.sum_times));
        holder.surplusText.setText(mContext.getString(R.string.product_surplus_assengers, (total - over)));
        // Max is set before progress, so progress is not clamped to the previous max.
        holder.progressBar.setMax(total);
        holder.progressBar.setProgress(over);
        String imageSrc = period.image_src;
        // A null imageSrc throws; only an empty string uses the placeholder.
        if (!imageSrc.equals("")) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.commodityImage, R.drawable.watch, R.drawable.watch);
            RequestManager.getInstance().getImageLoader().get(imageSrc, listener);
        } else {
            holder.commodityImage.setImageResource(R.drawable.watch);
        }
        // A new listener is set on every bind, so a recycled row acts on the period now shown at
        // its position.
        holder.detailButton.setOnClickListener(new View.OnClickListener() {    //点击我要参加的按钮
            @Override
            public void onClick(View v) {
                // The session id and user id are read when the button is tapped, not when the row
                // is bound, so a login or logout in between is taken into account.
                String sessionId = PreferenceStore.getInstance(APP.appContext).getSessionId();
                String userId = PreferenceStore.getInstance(APP.appContext).getUserId();
                // An empty session id takes the local path. The stored num is the remaining count,
                // so sum_times "100" and participant_num "30" store "70". The detailed count
                // starts at min_times, parsed to an int.
                if (sessionId.equals("")) {  //保存在本地
                    DetailedInfo detailedInfo = new DetailedInfo();
                    detailedInfo.setNper_id(period.nper_id);
                    detailedInfo.setSumTimes(period.sum_times);
                    detailedInfo.setMinTimes(period.min_times);
                    detailedInfo.setName(period.name);
                    detailedInfo.setNum(String.valueOf(Integer.valueOf(period.sum_times) - Integer.valueOf(period.participant_num)));
                    detailedInfo.setImageSrc(period.image_src);
                    detailedInfo.setUnitPrice(period.unit_price);
                    detailedInfo.setRemainNum(period.remain_num);
                    detailedInfo.setDeposerType(period.deposer_type); //国内外
                    detailedInfo.setDetailedComnum(Integer.valueOf(period.min_times));
                    // The item goes only into the local database here; no request is sent on this
                    // path.
                    cartManager.saveGoods(detailedInfo);
                    Toast.makeText(APP.appContext, "加入购物车成功！", Toast.LENGTH_SHORT).show();
                } else {
                    // This path sends init_times as the quantity, while the local path starts from
                    // min_times.
                    addToCart(userId, sessionId, period.nper_id, period.init_times);
                }
            }
        });

        // A deposer_type other than "1" or "2" leaves visibility as a recycled row had it.
        if (period.deposer_type.equals("2")) {  //1为国内；2为国外
            holder.areaImage.setVisibility(View.VISIBLE);
        } else if (period.deposer_type.equals("1")) {
            holder.areaImage.setVisibility(View.GONE);
        }

        // Like the join button, this listener is replaced on each bind so it opens the current
        // row's nper_id.
        holder.abroadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NextCommodityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("commodity_id", period.nper_id);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * Builds the POST form fields and queues the request. The outcome arrives later through
     * successListener or errorListener, not as a return value.
     */
    public void addToCart(String uid, String sessionId, String nper_id, String num) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("session_id", sessionId);
        params.put("nper_id", nper_id);
        params.put("num", num);
        String url = "https://shop.example/index.php/api/Cart/addCart";

        StringParamsRequest request = new StringParamsRequest(Request.Method.POST, url, successListener, errorListener, params);
        // The retry policy is set before the request is queued, so it applies from the first
        // attempt.
        request.setRetryPolicy(getRetryPolicy());
        // This adapter is handed to RequestManager together with the request.
        RequestManager.getInstance().addRequest(request, this);
    }

    /**
     * Each call returns a new policy with a 10000 ms initial timeout and Volley's default retry
     * count and backoff multiplier.
     */
    public RetryPolicy getRetryPolicy() {
        return new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    public Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            showResult(response);
        }

        public void showResult(String response) {
            // Only the code "200" counts as success. Any other code shows the message parsed from
            // the same response body.
            String code = JsonParser.getCode(response);
            if (code.equals("200")) {
                // These toasts use mContext, while the local-cart toast in getView uses
                // APP.appContext.
                Toast.makeText(mContext, "添加成功！", Toast.LENGTH_SHORT).show();
            } else {
                String message = JsonParser.getMessage(response); // 接口的错误提示
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Only timeout, server and no-connection errors produce a toast. Any other VolleyError
            // subtype ends here with no message to the user.
            if (error instanceof TimeoutError) {
                Toast.makeText(mContext, R.string.base_msg_timeout, Toast.LENGTH_SHORT).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(mContext, R.string.base_msg_errorrequest, Toast.LENGTH_SHORT).show();
            } else if (error instanceof NoConnectionError) {
                Toast.makeText(mContext, R.string.base_msg_nolink, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
