/*
 * Shows a web page named by a WebInfo argument inside a WebView, under a title bar with a return
 * button and a reload button. onCreate reads the argument. onCreateView inflates the layout once
 * and keeps it in rootView. init wires the views, loads the page and attaches the shared click
 * listener. Return either jumps to MainActivity when a splash flag is set or goes back.
 */
package com.jaldezo.yungou.ui.fragment.general;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.WebInfo;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.base.BaseTitleFragment;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

/**
 * 公用WebView Fragment
 * 
 */
public class WebFragment extends BaseTitleFragment {
	private View rootView;
	WebView webView; 
    private TextView titleView;
    private ImageView returnIcon;
    private WebInfo webInfo;
    private ImageView reloadIcon;
	@Override

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    Bundle bundle = getArguments();
	    // A "webinfo" argument is required, because init and the log line read its fields.
	    if (bundle != null) {
	    	webInfo = (WebInfo) bundle.getSerializable("webinfo");
	    }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is built only on the first call; later calls reuse rootView, so the page is
		// not loaded again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.web_fragment, container, false);
			init();
	        Logger.e("链接：" + webInfo.weburl + "  " + webInfo.webtitle);
		}
	    // A view can have only one parent, so a reused rootView is detached from its old container
	    // before it is returned.
	    ViewGroup gp = (ViewGroup) rootView.getParent();  
        if (gp != null) {  
           gp.removeView(rootView);  
        }  
		return rootView;
	}
 
	public void init() {
        returnIcon = (ImageView) rootView.findViewById(R.id.iv_web_return);
        reloadIcon = (ImageView) rootView.findViewById(R.id.iv_web_dot);
        titleView = (TextView) rootView.findViewById(R.id.tv_web_name);
        titleView.setText(webInfo.webtitle);
        
		webView = (WebView)rootView.findViewById(R.id.wv_web_show);  
        //设置Web视图  
        webView.setWebViewClient(new WebViewClient());  
        webView.getSettings().setJavaScriptEnabled(true);	  
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (url == null || !url.startsWith("http://")) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
        try{  
            // A fixed query is appended, so a weburl ending in /page loads /page?a=add.
            webView.loadUrl(webInfo.weburl+"?a=add");
        }catch(Exception ex){ 
            Logger.e(ex.toString());
        }
        returnIcon.setOnClickListener(clickListener);
        reloadIcon.setOnClickListener(clickListener);
		
	}
	
	public View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_web_return:
				// The splash flag is reset to "0" and jump is set to "1" before MainActivity
				// starts, so only the first return after the flag was set takes this route; later
				// returns go back.
				if(PreferenceStore.getInstance(getActivity()).getSplashActivity().equals("1")){
					PreferenceStore.getInstance(getActivity()).setJump("1");
					PreferenceStore.getInstance(getActivity()).setSplashActivity("0");
					Intent intent = new Intent(getActivity() ,MainActivity.class);
					startActivity(intent);
					getActivity().finish();
				}else{
					getActivity().onBackPressed();
				}
						
				break;
			case R.id.iv_web_dot:
				webView.reload();
				break;
			default:
				break;
			}
		}
	};
	

}
