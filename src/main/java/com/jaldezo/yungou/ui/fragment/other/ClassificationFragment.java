/*
 * Shows a list of goods categories fetched from the server and routes taps either to a category's
 * goods or to the search screen. onCreateView inflates the layout once, wires the views in init
 * and starts loadCategories. The POST response then replaces categories and binds a new
 * ClassificationAdapter to the list. The item-click handler reads categories by position, so it
 * depends on the list having been bound from that same field.
 */
package com.jaldezo.yungou.ui.fragment.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.bean.ImageItem;
import com.jaldezo.yungou.ui.GeneralActivity;
import com.jaldezo.yungou.ui.SearchActivity;
import com.jaldezo.yungou.ui.adapter.ClassificationAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassificationFragment extends BaseTitleFragment{

	private View rootView;
	private ImageView returnButton;
	private EditText searchBox;
	MyListView categoryList;
	ClassificationAdapter categoryAdapter;
	List<ImageItem> categories=new ArrayList<ImageItem>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		 // The inflated view is kept across calls, so the layout is built and the category request
		 // is sent only on the first onCreateView.
		 if (rootView == null) {
			 rootView = inflater.inflate(R.layout.classification_fragment, container, false);
			 init();
			 loadCategories();
		 }
		 // A reused view may still be attached to its previous container, and Android refuses to
		 // add a view that already has a parent, so it is detached before being returned.
		 ViewGroup parent=(ViewGroup)rootView.getParent();
		 if(parent!=null){
			 parent.removeView(rootView);
		 }
		return rootView;
	}
	
	public void init(){
		
		searchBox=(EditText)rootView.findViewById(R.id.et_classification_search);
		returnButton=(ImageView)rootView.findViewById(R.id.iv_classified_return);
		categoryList=(MyListView)rootView.findViewById(R.id.mlv_class_list);
		
		returnButton.setOnClickListener(clickListener);
		searchBox.setOnClickListener(clickListener);
		categoryList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps do nothing until callback is set. The bundle carries type "0" with the
				// tapped category's cate_id and name, the same keys GeneralFragment reads from its
				// arguments.
				if(callback!=null){
					Intent intent=new Intent(context,GeneralActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("type", "0");
					bundle.putString("cate_id", categories.get(position).cate_id);
					bundle.putString("title", categories.get(position).name);
					intent.putExtras(bundle);
					callback.handleIntent(intent);
					
				}
				
			}
		});
		
	}


	public View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_classified_return:
					getActivity().onBackPressed();
					break;
				// Tapping the search box opens SearchActivity with type "1" and empty content,
				// then finishes the hosting activity, so pressing back does not return here.
				case R.id.et_classification_search:
					Intent intent=new Intent(getActivity(),SearchActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("type", "1");
					bundle.putString("content", "");
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().finish();
					break;
				default:
					break;
				}
			
		}
	};
	
	public void loadCategories(){
		// The dialog opened here is closed in both branches of responseListener.
		showProgressDialog(getResources().getString(R.string.general_load), true);
		Map<String, String> params = new HashMap<String, String>();
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, "http://api.example/index.php/api/Goods/cateList",responseListener,errorListener,params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}
	
	public Listener<String> responseListener = new Listener<String>() {

		@Override
		public void onResponse(String response) {
			Logger.e("分类" + response);
			if(JsonParser.getCode(response).equals("200")){
				// The parsed list replaces the field rather than filling it, which is why a new
				// adapter is built around it instead of notifying the old one.
				categories=JsonParser.parseGoodsCateList(response);
				categoryAdapter=new ClassificationAdapter(categories, getActivity(),callback);
				categoryList.setAdapter(categoryAdapter);
				categoryAdapter.notifyDataSetChanged();
				dismissProgressDialog();
			}else{
				dismissProgressDialog();
				showMsg(JsonParser.getMessage(response));
			}

		}
	};
	
	
}
