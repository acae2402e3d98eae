package com.jaldezo.yungou.newest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.activity.WebActivity;
import com.jaldezo.yungou.util.FlowRadioGroup;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/** Steps shared by this package's tests: open a main tab, check the web page an activity opened. */
final class Pages {

	private Pages() {
	}

	static void tab(MainActivity main, int index, int viewId) {
		((FlowRadioGroup) main.findViewById(R.id.main_tab_radiogroup)).getRadioButtonAt(index).performClick();
		// Requires both presence and visibility, because a tab's view can exist before it is
		// shown.
		assertTrue(AppTestSupport.waitFor(() -> main.findViewById(viewId) != null && main.findViewById(viewId).isShown()));
	}

	/**
	 * Follows the WebActivity the given activity started: its title bar shows the title, its WebView
	 * loads the backend page at path (the app adds "?a=add"), and the backend serves that page with
	 * the given heading.
	 */
	static WebActivity webPage(Activity from, String title, String path, String heading) throws Exception {
		WebActivity web = AppTestSupport.follow(from, WebActivity.class);
		assertEquals(title, ((TextView) web.findViewById(R.id.tv_web_name)).getText().toString());
		String url = shadowOf((WebView) web.findViewById(R.id.wv_web_show)).getLastLoadedUrl();
		// The exact URL, including the "?a=add" the app appends.
		assertEquals(BackendServer.state().base + path + "?a=add", url);
		// Under Robolectric the WebView only records the URL. The page is fetched directly to
		// check that the backend serves it.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// Matched on the exact "<h1>…</h1>" form.
			assertTrue(html, html.contains("<h1>" + heading + "</h1>"));
		}
		return web;
	}
}
