/*
 * Shows the user's saved addresses fetched from the server and opens AddAddressActivity to add or
 * edit them. loadAddresses posts the session and uid, and responseListener fills the ListView on
 * code "200" or shows the add button on "118". The add button and the save text both open the
 * editor with type "1", while tapping a row passes type "2" plus that Address. Both launches use
 * request code 0, and onActivityResult reloads the list when the editor returns RESULT_OK.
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

public class AddressFragment extends BaseTitleFragment {
    private View view;
    Button addButton;
    private ImageView backView;
    private TextView saveView;

    AddressAdapter adapter;
    ListView listView;
    List<Address> addresses = new ArrayList<Address>();
    Address selectedAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once, so the first load happens only on the first call.
        if(view == null){
            view = inflater.inflate(R.layout.address_fragment, container, false);
            init();
            loadAddresses();
        }
        // Detaches the cached view from any previous container, since a View can have only one
        // parent.
        ViewGroup parent = (ViewGroup)view.getParent();
        if(parent != null){
            parent.removeView(view);
        }
        return view;
    }

    public void init(){
        saveView = (TextView)view.findViewById(R.id.tv_general_save);
        addButton = (Button)view.findViewById(R.id.bt_add_address);
        backView = (ImageView)view.findViewById(R.id.iv_addaddress_return);
        listView = (ListView)view.findViewById(R.id.lv_address_list);

        saveView.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);

        listView.setOnItemClickListener(itemClickListener);
    }

    public void openAddAddress(){
        Intent intent = new Intent(getActivity(), AddAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        intent.putExtras(bundle);
        // Request code 0 is the value onActivityResult checks.
        startActivityForResult(intent, 0);
    }

    private final int typeAdd = 0;
    private final int typeEdit = 1;

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // addresses is replaced on each successful load, so position indexes the list the
            // adapter was built from.
            selectedAddress = addresses.get(position);
            Intent intent = new Intent(getActivity(), AddAddressActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "2");
            // Sent as a Serializable; AddAddressFragment reads it back with
            // getSerializable("address").
            bundle.putSerializable("address", selectedAddress);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.bt_add_address:
                    openAddAddress();
                    break;
                // The save text opens the same add screen as the add button.
                case R.id.tv_general_save:
                    openAddAddress();
                    break;
                case R.id.iv_addaddress_return:
                    getActivity().onBackPressed();
                    break;
            }
        }
    };

    /**
     * 加载地址
     */
    public void loadAddresses(){
        Map<String, String> params = new HashMap<String, String>();
        String url = "http://shop.example/index.php/api/user/addressList";
        params.put("session_id", sessionId);
        params.put("uid", uid);
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST, url, responseListener, errorListener, params);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);
    }

    public Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }

        public void handleResponse(String response){
            String code = JsonParser.getCode(response);
            if(code.equals("200")){
                // Replaces the whole list rather than appending to it.
                addresses = JsonParser.parseAddressList(response);
                // A "200" reply with an empty list leaves the list and button visibility
                // unchanged.
                if(addresses.size() >= 1){
                    listView.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    // A new adapter is built on every load, with the callback field passed along.
                    adapter = new AddressAdapter(addresses, getActivity(), callback);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }else if(code.equals("118")){
                listView.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from this fragment's editor launch triggers a fresh load; cancelling
        // leaves the list as it was.
        if(requestCode == 0){
            if(resultCode == Activity.RESULT_OK){
                loadAddresses();
            }
        }
    }
}
