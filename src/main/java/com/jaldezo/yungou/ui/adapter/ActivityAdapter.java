/*
 * Adapts AddressBean entries to rows showing name, desc and an icon fetched from the src URL.
 * getView builds a row and its ItemHolder tag only when no recycled view is given. It then rebinds
 * the text and starts the image request through the shared RequestManager's Volley ImageLoader.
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
import com.jaldezo.yungou.mode.IntentHandler;
import com.jaldezo.yungou.bean.AddressBean;
import com.jaldezo.yungou.http.RequestManager;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {

    private List<AddressBean> items;
    private Context mContext;
    public IntentHandler callback;

    public ActivityAdapter(List<AddressBean> e, Context context, IntentHandler call) {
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
        ItemHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.activity_list_item, null);
            holder = new ItemHolder(this);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_activity_name);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.tv_activity_introduce);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_find_activity);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        AddressBean member = items.get(position);
        holder.titleText.setText(member.name);
        holder.subtitleText.setText(member.desc);
        // src must not be null, because equals is called on it; an empty string skips the network
        // request.
        String url = member.src;
        if (!url.equals("")) {
            // find_camera is both the placeholder shown while the request runs and the image shown
            // if it fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iconView,
                    R.drawable.find_camera, R.drawable.find_camera);
            RequestManager.getInstance().getImageLoader()
                    .get(url, listener);
        } else {
            // This branch sets the background resource, not the image drawable that the loader
            // branch fills.
            holder.iconView.setBackgroundResource(R.drawable.find_camera);
        }

        return convertView;
    }

}
