/*
 * Helpers shared by the home-area tests. login calls the backend directly and writes the reply
 * into the app's preferences, so that a later app start finds a signed-in user. fetch reads a page
 * over plain HTTP, and home finds the home tab fragment.
 */
package com.jaldezo.yungou.home;

import android.support.v4.app.Fragment;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.fragment.main.LndianaFragment;
import com.jaldezo.yungou.ui.fragment.main.MainFragment;
import com.jaldezo.yungou.util.PreferenceStore;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Steps the home-area tests share. */
final class HomeSteps {

	private HomeSteps() {
	}

	/** A real user/login call, then the values LoginFragment stores after it. */
	static JSONObject login(String phone, String password) throws Exception {
		JSONObject r = AppTestSupport.api("user/login", "phone", phone, "password", password, "cart_info", "");
		PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
		// Session, user id, nick name and balance come from the login reply; phone and password
		// are stored too, since a later start can log in again with them.
		prefs.setSessionId(r.getString("session_id"));
		prefs.setThirdLogin("0");
		prefs.setUserId(r.getString("uid"));
		prefs.setUserName(r.getString("nick_name"));
		prefs.setBalance(r.getString("money"));
		prefs.setRegistPhone(phone);
		prefs.setPassword(password);
		return r;
	}

	/** The page a web screen of the app loads, as the server serves it. */
	static String fetch(String url) throws Exception {
		// The body is read whole and decoded as UTF-8; an error status makes getInputStream throw
		// an IOException, which fails the calling test.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	static LndianaFragment home(MainActivity main) {
		// The home tab is a child fragment of MainFragment, so the child fragment manager is
		// searched; if there is no LndianaFragment, the test fails with an AssertionError.
		MainFragment tabs = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.base_main_fragment);
		for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
			if (f instanceof LndianaFragment) {
				return (LndianaFragment) f;
			}
		}
		throw new AssertionError("no home tab");
	}
}
