/*
 * Binds WinningRecord entries to rows showing the commodity name, participant count, period
 * number, lucky number, period, announce time and image. A row and its OtherWinHolder tag are
 * built only when no recycled view is given. Each bind resets every text and restarts the image
 * load. Several fields are strings parsed as numbers, and a value that does not parse throws from
 * getView.
 */
package com.jaldezo.yungou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.config.AppConfig;
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.bean.WinningRecord;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.util.DateFormatter;
import com.jaldezo.yungou.util.Logger;

import java.util.List;

public class OtherWinAdapter extends BaseAdapter {

    /**
     * Held by reference; the adapter never copies or changes it.
     */
    private List<WinningRecord> items;
    private Context mContext;
    public IntentHandler callback;

    public OtherWinAdapter(List<WinningRecord> e, Context context, IntentHandler call) {
        super();
        this.items = e;
        this.mContext = context;
        this.callback = call;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OtherWinHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.other_win_item, null);
            holder = new OtherWinHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_otherwin_name);
            holder.assengersView = (TextView) convertView.findViewById(R.id.tv_otherwin_assengers);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.iv_otherwin_pic);
            holder.noView = (TextView) convertView.findViewById(R.id.tv_win_no);
            holder.periodView = (TextView) convertView.findViewById(R.id.tv_otherwin_period);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_otherwin_time);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_otherwin_number);
            convertView.setTag(holder);
        } else {
            holder = (OtherWinHolder) convertView.getTag();
        }

        WinningRecord member = items.get(position);
        holder.nameView.setText(member.commodityname);
        holder.assengersView.setText(mContext.getString(R.string.detailed_commodity_assengers, member.winningalways));
        // Period number is AppConfig.baseIssueNum plus commoditynperid, which must parse as an
        // integer.
        holder.noView.setText(mContext.getString(R.string.sunsharing_period_no, AppConfig.baseIssueNum + Integer.valueOf(member.commoditynperid)));
        // Lucky number is AppConfig.baseLuckNum plus winningnumber; a non-numeric value throws.
        holder.numberView.setText(mContext.getString(R.string.sunsharing_lucky_number,
                AppConfig.baseLuckNum + Integer.valueOf(member.winningnumber)));
        // winningperiod goes into sunsharing_period unparsed, unlike the two numbers above, which
        // are offset by AppConfig bases.
        holder.periodView.setText(mContext.getString(R.string.sunsharing_period, member.winningperiod));
        DateFormatter df = new DateFormatter();
        // winningtime must parse as a long and is divided by 1000 before formatFullTime; for
        // example, 1234567890123 becomes 1234567890 with the remainder dropped. NewestAdapter
        // passes open_time without this division.
        holder.timeView.setText(mContext.getString(R.string.sunsharing_announce, df.formatFullTime(Long.valueOf(member.winningtime) / 1000)));

        // commodityImg must not be null, since equals is called on it; an empty string uses the
        // watch drawable without a request.
        String url = member.commodityImg;
        // Logs the image URL at error level on every bind.
        Logger.e("图片：" + member.commodityImg);
        if (!url.equals("")) {
            // watch serves as both the loading placeholder and the failure image.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.pictureView,
                    R.drawable.watch, R.drawable.watch);
            RequestManager.getInstance().getImageLoader()
                    .get(url, listener);
        } else {
            holder.pictureView.setImageResource(R.drawable.watch);
        }

        return convertView;
    }

}
