/*
 * Lists the user's saved addresses and returns the tapped one to the hosting activity as its
 * result. loadAddresses posts the session id and uid, and responseListener either fills the list
 * or shows an add button, depending on the reply code. The add link and the add button both open
 * AddAddressActivity for a result. When that activity reports RESULT_OK, onActivityResult reloads
 * the list, so a new address appears without rebuilding the view.
 */
package com.jaldezo.yungou.ui.fragment.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.Address;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.AddAddressActivity;
import com.jaldezo.yungou.ui.adapter.AddressAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewAddAddessFragment extends BaseTitleFragment {
    private View rootView;
    private ImageView returnView;
    private TextView addTextView;
    Button addButton;
    ListView listView;
    LinearLayout listLayout;
    AddressAdapter adapter;
    /**
     * Request code used when opening the add screen; onActivityResult compares against it to
     * recognise that screen's result.
     */
    private final int requestCodeBase = 0;
    /**
     * Tapped positions index into this list, so it must be the same list the adapter was built
     * from.
     */
    List<Address> addressList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view and its first load happen once; a recreated view reuses the cached
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.new_add_addess_fragment,
                    container, false);
            init();
            loadAddresses();
        }
        // Detach from any earlier parent, because adding a view that still has a parent throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void init() {
        addTextView = (TextView) rootView.findViewById(R.id.tv_newaddess_add);
        addButton = (Button) rootView.findViewById(R.id.bt_newadd_address);
        returnView = (ImageView) rootView.findViewById(R.id.iv_newaddess_return);
        listView = (ListView) rootView.findViewById(R.id.lv_newaddress_list);
        listLayout = (LinearLayout) rootView.findViewById(R.id.ll_newaddress_list);
        addTextView.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        returnView.setOnClickListener(clickListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_newaddess_return:
                    getActivity().onBackPressed();
                    break;
                // The text link and the button both lead to the same add screen.
                case R.id.tv_newaddess_add:
                    openAddAddress();
                    break;
                case R.id.bt_newadd_address:
                    openAddAddress();
                    break;
            }
        }
    };

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The chosen Address is stored under the key "addess", so the receiving code must read
            // that exact key.
            bundle.putSerializable("addess", addressList.get(position));
            intent.putExtras(bundle);
            // The hosting activity gets RESULT_OK with the address and is closed.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    };

    // 打开新增地址
    public void openAddAddress() {
        Intent intent = new Intent(getActivity(), AddAddressActivity.class);
        Bundle bundle = new Bundle();
        // The add screen is opened with type "1".
        bundle.putString("type", "1");
        intent.putExtras(bundle);
        // Because the fragment itself starts the activity, the result comes back to this
        // fragment's onActivityResult.
        startActivityForResult(intent, requestCodeBase);
    }

    public void loadAddresses() {
        Map<String, String> params = new HashMap<String, String>();
        // sessionId and uid are inherited from BaseTitleFragment.
        params.put("session_id", sessionId);
        params.put("uid", uid);
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
                "http://mall.example/index.php/api/user/addressList", responseListener, errorListener,
                params);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);
    }

    public Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            String code_err = JsonParser.getCode(response);
            // On "200" with at least one address, the list is shown and the add button hidden;
            // "200" with an empty list changes nothing. On "118" the list is hidden and the add
            // button shown, and other codes leave the screen as it was.
            if (code_err.equals("200")) {
                addressList = JsonParser.parseAddressList(response);
                if (addressList.size() >= 1) {
                    listLayout.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    // A fresh adapter wraps the new list, keeping the tap positions in step with
                    // addressList.
                    adapter = new AddressAdapter(addressList, getActivity(), callback);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } else if (code_err.equals("118")) {
                listLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }
        }
    };
    // 接收返回数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the add screen triggers a reload; a cancelled add leaves the
        // current list.
        if (requestCode == requestCodeBase) {
            if (resultCode == Activity.RESULT_OK) {
                loadAddresses();
            }
        }
    }

}
