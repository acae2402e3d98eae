/*
 * Searches goods by keyword. Either the button or, for a type "2" launch, onCreateView passes the
 * keyword to search, which POSTs it, and searchListener parses the reply into PeriodBriefBean rows
 * for resultList. Arguments are read in onCreate, before onCreateView uses type and content. Each
 * successful reply replaces results and builds a new SearchResultAdapter that is also given type.
 */
package com.jaldezo.yungou.ui.fragment.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.PeriodBriefBean;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.adapter.SearchResultAdapter;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品搜索: type "1" opens with an empty box, type "2" searches the passed content at once.
 */
public class ProductSearchFragment extends BaseTitleFragment {

	private View rootView;
	EditText searchText;
	private Button searchButton;
	ListView resultList;
	SearchResultAdapter resultAdapter;
	List<PeriodBriefBean> results = new ArrayList<PeriodBriefBean>();
	String type;
	private String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments type stays null, so the automatic search below is skipped, as it is
		// for type "1".
		if (bundle != null) {
			type = bundle.getString("type");
			content = bundle.getString("content");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.product_search_fragment, container, false);
			init();
			// The automatic search runs only with the first inflation, so coming back to the
			// cached view does not search again; a null or empty content shows the empty-input
			// toast instead of sending a request.
			if ("2".equals(type)) {
				searchText.setText(content);
				search(content);
			}
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void init() {
		searchText = (EditText) rootView.findViewById(R.id.et_search_content);
		searchButton = (Button) rootView.findViewById(R.id.btn_search);
		resultList = (ListView) rootView.findViewById(R.id.lv_search_list);
		searchButton.setOnClickListener(clickListener);
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_search:
				// Trimming makes input of only spaces arrive as "", which search rejects.
				search(searchText.getText().toString().trim());
				break;
			default:
				break;
			}
		}
	};

	public void search(String keyword) {
		if (keyword == null || keyword.equals("")) {
			showToast(R.string.general_et_empty);
			return;
		}
		showProgressDialog(getResources().getString(R.string.general_load), true);
		Map<String, String> params = new HashMap<String, String>();
		// The trimmed text is sent as the single keyword parameter.
		params.put("keyword", keyword);
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST, "https://shop.example/index.php/api/Goods/searchGoods", searchListener, errorListener, params);
		request.setRetryPolicy(getRetryPolicy());
		RequestManager.getInstance().addRequest(request, this);
	}

	public Listener<String> searchListener = new Listener<String>() {

		@Override
		public void onResponse(String response) {
			Logger.e("搜索：" + response);
			dismissProgressDialog();
			// Only code "200" counts as success; any other code shows the server's message and
			// leaves the previous results and adapter on screen.
			if (JsonParser.getCode(response).equals("200")) {
				results = JsonParser.parsePeriodList(response);
				resultAdapter = new SearchResultAdapter(results, getActivity(), callback, type);
				resultList.setAdapter(resultAdapter);
				resultAdapter.notifyDataSetChanged();
			} else {
				showMsg(JsonParser.getMessage(response));
			}
		}
	};

}
