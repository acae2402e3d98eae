/*
 * Shows a user's past entries, one JoinRecord per row, with image, period number, join count and
 * either a progress view or a winner view, chosen by status. When hasMore is set, the row at the
 * last index is drawn as a shared FooterView instead of its record, and taps on it go to the
 * listener given to setFooterClickListener. Row buttons open NextCommodityActivity or
 * LndianaDetailActivity; the again button first posts a Volley request through requestNextPeriod,
 * after which successListener opens the next period and errorListener shows a toast. Whether rows
 * are the user's own or another user's is read from PreferenceStore on each bind.
 */
package com.jaldezo.yungou.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.JoinRecord;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.LndianaDetailActivity;
import com.jaldezo.yungou.ui.NextCommodityActivity;
import com.jaldezo.yungou.util.FooterView;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc:图摇往期夺宝
 */
public class LndianaRecordsAdapter extends BaseAdapter {
    /**
     * This is the list the caller passed in; getCount counts every entry, including the last one,
     * which is hidden behind the footer while hasMore is true.
     */
    private List<JoinRecord> items;
    Context mContext;
    public IntentHandler callback;

    /**
     * False by default, so no footer appears until setHasMore(true); a change only shows at the
     * next bind of the last row.
     */
    private boolean hasMore=false;
    private FooterView footerView;
    /**
     * Read at tap time by the footer's own listener, so it can be set before or after the footer
     * is created.
     */
    View.OnClickListener footerClickListener;

    public LndianaRecordsAdapter(List<JoinRecord> joinRecords,Context context,IntentHandler callback){
        this.items=joinRecords;
        this.mContext=context;
        this.callback=callback;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * 设置FooterView 点击回调
     * @param clickListener
     */
    public void setFooterClickListener(View.OnClickListener clickListener){
        this.footerClickListener=clickListener;
    }

    // 获取屏幕宽度
    private int getScreenWidth(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Returns null until the last row has been bound once while hasMore was true.
     */
    public FooterView getFooterView(){
        return footerView;
    }


    /**
     * 设置footerView 状态
     * @param status
     */
    public void setFooterStatus(int status){
        if (footerView!=null){
            footerView.setStatus(status);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The footer takes the last record's slot rather than an extra one: with 10 items,
        // position 9 shows the footer and record 9 is not drawn.
        if (hasMore && position == items.size() - 1) {
            // One footer is created lazily and handed back for every later footer bind, so it
            // keeps its layout params and listener.
            if (footerView == null) {
                footerView = new FooterView(parent.getContext());
                // Casts mContext to Activity, so the adapter must be built with an Activity
                // whenever a footer can appear.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(getScreenWidth((Activity) mContext), AbsListView.LayoutParams.WRAP_CONTENT);
                footerView.setLayoutParams(params);
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != footerClickListener) {
                            footerClickListener.onClick(v);
                        }
                    }
                });
            }
            setFooterStatus(1);
            convertView = footerView;
        } else {
            RecordsViewHolder holder;
            // The footer carries no RecordsViewHolder tag, so a recycled footer is never reused as
            // a record row; a new row is inflated instead.
            if (convertView == null || convertView == footerView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.lndiana_records_item, null);
                holder = new RecordsViewHolder(this);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_personal_commodity_name);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_lnd_img);
                holder.periodNoView = (TextView) convertView.findViewById(R.id.tv_lndiana_records_nper);
                holder.periodView = (TextView) convertView.findViewById(R.id.tv_personal_period);
                holder.surplusView = (TextView) convertView.findViewById(R.id.tv_search_surplus);
                holder.winnerView = (TextView) convertView.findViewById(R.id.tv_personal_total);
                holder.winnerNumberView = (TextView) convertView.findViewById(R.id.tv_personal_surplus);
                holder.totalView = (TextView) convertView.findViewById(R.id.tv_lndiana_total);
                holder.surplusCountView = (TextView) convertView.findViewById(R.id.tv_lndiana_surplus);
                holder.surplusCountView = (TextView) convertView.findViewById(R.id.tv_lndiana_surplus);
                holder.winnerContainer = (RelativeLayout) convertView.findViewById(R.id.rl_lndiana_teka);
                holder.joinContainer = (RelativeLayout) convertView.findViewById(R.id.rl_lndiana_ll);
                holder.allContainer = (RelativeLayout) convertView.findViewById(R.id.rl_lnd_all);
                holder.tackedButton = (Button) convertView.findViewById(R.id.btn_lndiana_tacked);
                holder.againButton = (Button) convertView.findViewById(R.id.btn_lndiana_again);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_lndiana_progressbar);
                convertView.setTag(holder);
            } else {
                holder = (RecordsViewHolder) convertView.getTag();
            }
            // Final so the click listeners below read this bind's record, even after the row is
            // later rebound.
            final JoinRecord joinRecord = items.get(position);
            holder.nameView.setText(joinRecord.name);
            // The period number shown is nper_id plus AppConfig.baseIssueNum; nper_id must parse as
            // an integer.
            holder.periodNoView.setText(mContext.getString(R.string.sunsharing_period_no,  AppConfig.baseIssueNum + Integer.valueOf(joinRecord.nper_id)));
            String nowPeriod = mContext.getString(R.string.personal_periods, joinRecord.join_num);
            SpannableString periodRecord = new SpannableString(nowPeriod);
            ForegroundColorSpan spanColor = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent));
            // The accent color runs from index 3 up to two characters before the end; for a
            // 12-character string, that is characters 3 through 9.
            periodRecord.setSpan(spanColor, 3, periodRecord.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.periodView.setText(periodRecord);
            String imgPath = joinRecord.img_path;
            // img_path must not be null; when it is empty the placeholder is shown. A reused row
            // drops the image load of its earlier bind, so that image can't arrive late.
            if (holder.imageRequest != null) {
                holder.imageRequest.cancelRequest();
            }
            if (!imgPath.equals("")) {
                // The listener shows the watch drawable both while loading and when the load
                // fails.
                ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.imageView, R.drawable.watch, R.drawable.watch);
                ImageLoader imageLoader = RequestManager.getInstance().getImageLoader();
                holder.imageRequest = imageLoader.get(imgPath, imageListener);
            } else {
                holder.imageView.setImageResource(R.drawable.watch);
            }
            // An empty id means the rows are the user's own records; any other value is the viewed
            // user's id. Both the detail extras and the tacked button's label follow this value.
            final String userId = PreferenceStore.getInstance(mContext).getOtherUserId();
            // Opens LndianaDetailActivity with this record's nper_id, plus type "0" and an empty
            // uid for the user's own records, or type "1" and the viewed user's id.
            holder.surplusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userId.equals("")) {//我的图摇
                        Intent take = new Intent(mContext, LndianaDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "0");
                        bundle.putString("nper_id", joinRecord.nper_id);
                        bundle.putString("uid","");
                        take.putExtras(bundle);
                        mContext.startActivity(take);
                    } else {//他的图摇
                        Intent take = new Intent(mContext, LndianaDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "1");
                        bundle.putString("nper_id", joinRecord.nper_id);
                        bundle.putString("uid", userId);
                        take.putExtras(bundle);
                        mContext.startActivity(take);
                    }

                }
            });


            if (userId.equals("")) {
                holder.tackedButton.setText(mContext.getResources().getString(R.string.personal_tacked_buy));
            }else {
                holder.tackedButton.setText(mContext.getResources().getString(R.string.personal_to_buy));
            }

            // status "1" shows the progress view, with total taken from sum_times and the progress
            // value taken from participant_num; "2" or "3" shows the result view. For other values, neither
            // container's visibility is changed.
            if (joinRecord.status.equals("1")) {
                int total = Integer.valueOf(joinRecord.sum_times);
                int surplus = Integer.valueOf(joinRecord.participant_num);
                holder.totalView.setText(mContext.getString(R.string.product_total_assengers, joinRecord.sum_times));
                // With total 100 and participant_num 30, the text shows 70.
                holder.surplusCountView.setText(mContext.getString(R.string.product_surplus_assengers, total - surplus));
                holder.progressBar.setMax(total);
                // The bar shows participant_num filled out of sum_times, while surplusCountView
                // shows the remainder.
                holder.progressBar.setProgress(surplus);
                holder.winnerContainer.setVisibility(View.VISIBLE);
                holder.joinContainer.setVisibility(View.GONE);
            } else if (joinRecord.status.equals("3") || joinRecord.status.equals("2")) {
                // The nickname may arrive as the text "null"; both that and a real null hide the
                // winner line.
                if (joinRecord.nick_name != null && !joinRecord.nick_name.equals("null")) {
                    String winnerName = mContext.getString(R.string.commodity_win_name, joinRecord.nick_name);
                    SpannableString span = new SpannableString(winnerName);
                    // The blue color starts at index 4 and runs to the end of the formatted
                    // string.
                    span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_blue)), 4, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.winnerView.setText(span);
                    holder.winnerView.setVisibility(View.VISIBLE);
                } else {
                    holder.winnerView.setVisibility(View.GONE);
                }
                String winnerNumber = mContext.getString(R.string.commodity_win_number, joinRecord.join_num);
                SpannableString period = new SpannableString(winnerNumber);
                ForegroundColorSpan spanColor2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent));
                // Unlike periodView, this span starts at index 0 and stops two characters before
                // the end.
                period.setSpan(spanColor2, 0, winnerNumber.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.winnerNumberView.setText(period);
                holder.joinContainer.setVisibility(View.VISIBLE);
                holder.winnerContainer.setVisibility(View.GONE);
            }

            // Both this button and the whole row container open NextCommodityActivity, passing
            // this record's nper_id as commodity_id.
            holder.tackedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextCommodity = new Intent(mContext, NextCommodityActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("commodity_id", joinRecord.nper_id);
                    nextCommodity.putExtras(bundle);
                    mContext.startActivity(nextCommodity);
                }
            });

            // The next period's id is not known here, so it is requested by good_id and then
            // opened from successListener.
            holder.againButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestNextPeriod(joinRecord.good_id);
                }
            });

            holder.allContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent commodityofall = new Intent(mContext, NextCommodityActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("commodity_id", joinRecord.nper_id);
                    commodityofall.putExtras(bundle);
                    mContext.startActivity(commodityofall);
                }
            });

        }
        return convertView;
    }

    /**
     * 加载下一期
     * @param commodityId
     */
    public void requestNextPeriod(String commodityId) {
        String url = "http://shop.example/index.php/api/Goods/nextNper";
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", commodityId);
        StringParamsRequest related = new StringParamsRequest(Request.Method.POST, url, successListener, errorListener, params);
        related.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(related, LndianaRecordsAdapter.this);
    }
    /**
     * When the reply's code is "200", opens NextCommodityActivity with the nper id parsed from the
     * reply; any other code shows the reply's message as a toast.
     */
    public Response.Listener<String> successListener=new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            showResult(s);
        }
        public void showResult(String response){
            if (JsonParser.getCode(response).equals("200")){
                String commodityId=JsonParser.getNperId(response);
                Intent nextCommodity=new Intent(mContext, NextCommodityActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("commodity_id",commodityId);
                nextCommodity.putExtras(bundle);
                mContext.startActivity(nextCommodity);
            }else {
                Toast.makeText(mContext,JsonParser.getMessage(response),Toast.LENGTH_SHORT).show();
            }
        }

    };
    /**
     * Only timeout, server and no-connection errors produce a toast; any other VolleyError ends
     * without feedback.
     */
    public Response.ErrorListener errorListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error instanceof TimeoutError){
                Toast.makeText(mContext, R.string.base_msg_timeout,Toast.LENGTH_SHORT).show();
            }else if(error instanceof ServerError){
                Toast.makeText(mContext,R.string.base_msg_errorrequest,Toast.LENGTH_SHORT).show();
            }else if(error instanceof NoConnectionError){
                Toast.makeText(mContext,R.string.base_msg_nolink,Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Volley's DefaultRetryPolicy with a 10000 ms timeout, one retry and multiplier 1.0: the
     * timeout grows by 10000 × 1.0 before the retry, so the second attempt waits up to 20000 ms.
     */
    public RetryPolicy getRetryPolicy(){
        return new DefaultRetryPolicy(10000, 1, 1.0f);
    }
}
