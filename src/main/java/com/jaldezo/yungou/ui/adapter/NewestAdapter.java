/*
 * Binds OpenResultBean items to grid cells that show either a running countdown or the announced
 * winner, plus an optional footer. When footerEnabled is set, the last position renders a single
 * lazily built FooterView, and clicks on it pass through NewestFooterClickListener to
 * footerClickListener. Item cells are inflated only when no reusable view is given and cache their
 * views in a NewestHolder tag. Each bind resets the texts, the status layouts, the ten marker, the
 * image request and a NewestItemClickListener for the cell.
 */
package com.jaldezo.yungou.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.bean.OpenResultBean;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.util.CountdownView;
import com.jaldezo.yungou.util.DateFormatter;
import com.jaldezo.yungou.util.FooterView;

import java.util.List;

public class NewestAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount and getView read it directly, so edits show after
     * notifyDataSetChanged.
     */
    private List<OpenResultBean> items;
    /**
     * Null until the footer position is first rendered, then reused for every later footer render;
     * setFooterStatus and getFooterView see null before that.
     */
    private FooterView footerView;
    private boolean footerEnabled = false;
    /**
     * Package-private so NewestItemClickListener can start activities with it. getView casts it to
     * Activity when it builds the footer, so any other Context type throws ClassCastException
     * there.
     */
    Context mContext;
    public IntentHandler callback;

    /**
     * Read by NewestFooterClickListener at click time, so it may be set or replaced after the
     * footer exists; while it is null, footer clicks do nothing.
     */
    View.OnClickListener footerClickListener;

    public NewestAdapter(List<OpenResultBean> list, Context context, IntentHandler call) {
        super();
        this.items = list;
        this.mContext = context;
        this.callback = call;
    }

    public boolean isFooterEnabled() {
        return footerEnabled;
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

    //显示 footer
    public void setFooterEnabled(boolean enabled) {
        // Only stores the flag; the change shows once getView runs again for the last position,
        // for example after notifyDataSetChanged.
        this.footerEnabled = enabled;
    }

    //添加footerView 点击监听
    public void setOnFooterClickListener(View.OnClickListener l) {
        this.footerClickListener = l;
    }

    /**
     * Returns the width in pixels of the activity's default display, used as the footer width so
     * the footer spans the whole grid row.
     */
    private int getScreenWidth(Activity activity) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        return display.getWidth();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // The footer adds no position, because the count stays items.size(). For example, with 10
        // items and the footer on, position 9 returns the footer and items.get(9) is never bound.
        if (this.footerEnabled && position == getCount() - 1) {
            if(footerView == null) {
                footerView = new FooterView(parent.getContext());
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(getScreenWidth((Activity) mContext), ViewGroup.LayoutParams.WRAP_CONTENT);
                footerView.setLayoutParams(lp);
                // Attached once, when the footer is built; the wrapper looks up
                // footerClickListener on each click.
                footerView.setOnClickListener(new NewestFooterClickListener(this));
            }
            // Each time the footer is handed out, its status is reset to 1, overriding any status
            // set earlier through setFooterStatus.
            setFooterStatus(1);

            view = footerView;
        } else {
            NewestHolder holder;
            // a recycled footer cannot be reused as an item row
            if (convertView == null || convertView == footerView) {

                view = LayoutInflater.from(mContext).inflate(R.layout.newes_gridview_item, null);
                holder = new NewestHolder(this);

                holder.introView = (TextView) view.findViewById(R.id.tv_newest_introduce);
                holder.pictureView = (ImageView) view.findViewById(R.id.iv_newest_pic);
                holder.tenView = (ImageView) view.findViewById(R.id.iv_newest_ten);
                holder.noView = (TextView) view.findViewById(R.id.tv_newest_No);
                holder.usernameView = (TextView) view.findViewById(R.id.tv_new_username);
                holder.joinNumView = (TextView) view.findViewById(R.id.tv_new_join_num);
                holder.numberView = (TextView) view.findViewById(R.id.tv_new_number);
                holder.timeView = (TextView) view.findViewById(R.id.tv_new_time);
                holder.quanLayout = (RelativeLayout) view.findViewById(R.id.rv_newest_quan);
                holder.countdownLayout = (LinearLayout) view.findViewById(R.id.ll_new_countdown);
                holder.announcedLayout = (LinearLayout) view.findViewById(R.id.ll_new_announced);
                holder.countdownView = (CountdownView) view.findViewById(R.id.cv_newst_countdown);
                view.setTag(holder);
            } else {
                holder = (NewestHolder) convertView.getTag();
                view = convertView;
            }

            OpenResultBean member = items.get(position);
            holder.introView.setText(member.name);
            // The displayed period number is AppConfig.baseIssueNum added to nper_id; nper_id must
            // parse as an integer or this throws.
            holder.noView.setText(mContext.getString(R.string.newest_no, AppConfig.baseIssueNum + Integer.valueOf(member.nper_id)));
            // status "2" shows the countdown and hides the result; "3" shows the result; any
            // other value leaves both layouts as the recycled row had them.
            if (member.status.equals("2")) {            //未开奖
                // countdown is read as seconds and passed to the countdown in milliseconds, e.g.
                // 90 gives 90000.
                holder.countdownView.start(member.countdown * 1000);
                holder.announcedLayout.setVisibility(View.GONE);
                holder.countdownLayout.setVisibility(View.VISIBLE);
            } else if (member.status.equals("3")) {       //已揭晓
                // nick_name is formatted into commodity_win_name and then colored from index 4 to
                // the end. A formatted string shorter than four characters makes setSpan throw.
                String commodityname = mContext.getString(R.string.commodity_win_name, member.nick_name);
                holder.announcedLayout.setVisibility(View.VISIBLE);
                holder.countdownLayout.setVisibility(View.GONE);
                SpannableString spannableString = new SpannableString(commodityname);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_blue));
                spannableString.setSpan(colorSpan, 4, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.usernameView.setText(spannableString);
                holder.joinNumView.setText(mContext.getString(R.string.newest_demand, member.luck_user_count));

                // Lucky number shown is AppConfig.baseLuckNum added to luck_num, which must parse as
                // an integer.
                String numberStr = mContext.getString(R.string.sunsharing_lucky_number, AppConfig.baseLuckNum + Integer.valueOf(member.luck_num));
                SpannableString spannableString2 = new SpannableString(numberStr);
                ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent));
                // Same index-4 split: the first four characters keep the default color and the
                // rest take colorAccent.
                spannableString2.setSpan(colorSpan2, 4, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.numberView.setText(spannableString2);

                DateFormatter df = new DateFormatter();
                // open_time must parse as a long. It goes to formatFullTime as it is, while
                // OtherWinAdapter divides its winningtime by 1000 first.
                String time = df.formatRelativeTime(df.formatFullTime(Long.valueOf(member.open_time)));
                holder.timeView.setText(mContext.getString(R.string.commodity_win_time, time));
            }

            // The ten marker shows only when limit_num is exactly the string "10.00".
            if (member.limit_num.equals("10.00")) {
                holder.tenView.setVisibility(View.VISIBLE);
            } else {
                holder.tenView.setVisibility(View.GONE);
            }

            // image_src carries the image URL; an empty value falls back to the watch drawable.
            String url = member.image_src;
            if (!url.equals("")) {
                // watch is both the placeholder while loading and the image on failure.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.pictureView, R.drawable.watch, R.drawable.watch);
                RequestManager.getInstance().getImageLoader()
                        .get(url, listener);
            } else {
                holder.pictureView.setImageResource(R.drawable.watch);
            }
            // A new listener is set on every bind, so a recycled cell opens the item it currently
            // shows, not the one it was built for.
            holder.quanLayout.setOnClickListener(new NewestItemClickListener(this, member));
        }
        return view;
    }

    public FooterView getFooterView() {
        return footerView;
    }

    public void setFooterStatus(int status) {
        // Before the footer exists the status is dropped, not stored; the next render sets 1
        // anyway.
        if (footerView != null)
            footerView.setStatus(status);
    }
}
