package com.jaldezo.yungou.cart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.jaldezo.yungou.util.PreferenceStore;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Small steps shared by the cart, checkout and recharge tests. */
final class Steps {

	private Steps() {
	}

	/** One call of the backend's API as the app makes it (form fields), answered as JSON. */
	static JSONObject api(String action, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		// Fields come as name, value pairs, so an odd count throws; only values are URL-encoded.
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://shop.example/index.php/api/" + action).openConnection();
		// Writing a request body makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(read(c));
	}

	/** The text of a page the backend serves (the draw's calculation page). */
	static String page(String url) throws Exception {
		return read((HttpURLConnection) new URL(url).openConnection());
	}

	private static String read(HttpURLConnection c) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(body);
		}
		return body.toString("UTF-8");
	}

	/** A real user/login, then the values LoginFragment stores after it. */
	static void logIn(String phone, String password) throws Exception {
		// An empty cart_info sends no local cart along with the login.
		JSONObject r = api("user/login", "phone", phone, "password", password, "cart_info", "");
		PreferenceStore p = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
		p.setRegistPhone(phone);
		p.setPassword(password);
		p.setSessionId(r.getString("session_id"));
		// Stored as "0" for a phone login.
		p.setThirdLogin("0");
		p.setUserId(r.getString("uid"));
		p.setUserName(r.getString("nick_name"));
		p.setBalance(r.getString("money"));
	}

	/** Cart/addCart for the logged-in user. */
	static void addToCart(int nper, int num) throws Exception {
		PreferenceStore p = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
		api("Cart/addCart", "uid", p.getUserId(), "session_id", p.getSessionId(), "nper_id", "" + nper, "num", "" + num);
	}

	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** What the system does to the activity below when the one on top of it closes. */
	static void returnTo(Activity activity) {
		// Idling first runs the pending work of the closing activity; pause then resume mirrors
		// what the system does to the one below.
		ShadowLooper.idleMainLooper();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
		ShadowLooper.idleMainLooper();
	}
}
