/*
 * Shows a titled page with one fixed entry button and a list of items fetched by a POST request.
 * Tapping a list item opens WebActivity with that item's name as the title and its link as the
 * URL. The button opens SunSharingActivity with fixed extras. onCreateView builds and caches the
 * view once, init wires the listeners, and then loadActivityList sends the request. The response
 * listener replaces the shared activities list and installs a new adapter over it, so the click
 * handler's positions index the same list the rows come from.
 */
package com.jaldezo.yungou.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.AddressBean;
import com.jaldezo.yungou.bean.WebInfo;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.SunSharingActivity;
import com.jaldezo.yungou.ui.activity.WebActivity;
import com.jaldezo.yungou.ui.adapter.ActivityAdapter;
import com.jaldezo.yungou.ui.base.BaseLifeCycleFragment;
import com.jaldezo.yungou.ui.base.TitleViewType;
import com.jaldezo.yungou.util.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindFragment extends BaseLifeCycleFragment{
    /**
     * view is the inflated content layout and rootView is the base-class frame that wraps it and
     * is returned. Both are kept across view recreation.
     */
    private View view,rootView;
    private RelativeLayout sunButton;//太阳公社
    ListView activityList;
    ActivityAdapter adapter;
    /**
     * Replaced wholesale on each successful response, not appended to; item clicks read from
     * whichever list was last installed.
     */
    List<AddressBean> activities=new ArrayList<AddressBean>();
    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building only while rootView is null means the inflation, the listener wiring and the
        // network request happen once per fragment instance.
        if (rootView==null){
            rootView=super.onCreateView(inflater,container,savedInstanceState);
            view=inflater.inflate(R.layout.find_fragment,container,false);
            // The content is nested inside the base layout, which is why init looks its views up
            // in view.
            setTitleViewType(TitleViewType.TEXTVIEW).setTitle(getResources().getString(R.string.tab_find)).addContentView(view);
            init();
            // Sent after init, so activityList already exists when the response arrives.
            loadActivityList();
        }
        //缓存的rootView需要判断是否已经被添加到parent中，如果有，则从parent中remove
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    public void init() {
        sunButton=(RelativeLayout)view.findViewById(R.id.rl_find_sun);
        activityList=(ListView)view.findViewById(R.id.lv_activity_list);
        sunButton.setOnClickListener(clickListener);
        activityList.setOnItemClickListener(itemClickListener);
    }
    public AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WebInfo info=new WebInfo();
            // position indexes activities directly; this holds because the adapter was built from
            // this same list.
            info.webtitle=activities.get(position).getName();
            info.weburl=activities.get(position).getLink();
            Intent intent=new Intent(getActivity(), WebActivity.class);
            Bundle bundle=new Bundle();
            // WebInfo travels as a Serializable under the key "webinfo", so the receiving side
            // must read it with the same key.
            bundle.putSerializable("webinfo",info);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
    public View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rl_find_sun:
                    Intent intent=new Intent(getActivity(), SunSharingActivity.class);
                    Bundle bundle=new Bundle();
                    // These extras are fixed; nothing in this fragment varies them between taps.
                    bundle.putString("type","1");
                    bundle.putString("share","");
                    intent.putExtras(bundle);
                   startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    public void loadActivityList(){
        HashMap<String,String>params=new HashMap<String,String>();
        // The params map is sent empty.
        StringParamsRequest requets=new StringParamsRequest(Request.Method.POST, "https://api.shop.example/index.php/api/Goods/activityInfo", responseListener,
                errorListener,params);
        // The base class's retry policy is attached before the request is queued.
        requets.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(requets, this);
    }
    public Response.Listener<String>responseListener=new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            String status= JsonParser.getCode(response);
            // Only code "200" updates the list. Any other code leaves the previous list and
            // adapter in place.
            if (status.equals("200")){
                activities=JsonParser.parseNavList(response);
                // A fresh adapter is built on each success rather than the old one being updated.
                adapter=new ActivityAdapter(activities,getActivity(),callback);
                activityList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    };
}
