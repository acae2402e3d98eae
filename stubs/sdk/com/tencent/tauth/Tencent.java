// Stand-in for the QQ SDK and the QQ app (not available). It plays the QQ app signed in as the
// static signedIn* user. login() starts QQLoginStandInActivity for result (Constants.REQUEST_LOGIN);
// that screen answers with loginResult(). Under Robolectric, where the started screen does not run,
// a test delivers the answer itself:
//   Intent req = shadowOf(activity).getNextStartedActivityForResult().intent;
//   shadowOf(activity).receiveResult(req, Activity.RESULT_OK, Tencent.loginResult());
// The caller's onActivityResult then passes it to handleResultData, which calls
// onComplete({access_token, expires_in, openid}). The token is valid for UserInfo.getUserInfo.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Tencent {

	/** The QQ user signed in on this device; a test may change these. */
	public static String signedInOpenId = "qqu1";
	public static String signedInNickname = "QQ用户";
	public static String signedInFigureUrl = "http://shop.example/img/qq_face.png";

	static final String EXTRA_RESPONSE = "key_response";
	static final String EXPIRES_IN = "7776000";

	/** Access tokens handed out by the stand-in QQ app, each with the profile it was issued for. */
	private static final Map<String, JSONObject> issuedTokens = new ConcurrentHashMap<String, JSONObject>();
	private static final SecureRandom random = new SecureRandom();

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		// Every call makes a new instance in this stub, so a token set on one is not seen by
		// another. The QQ SDK hands back one shared instance for the same appId.
		return new Tencent(appId);
	}

	/** Opens the QQ app's sign-in screen; its answer comes back through onActivityResult. */
	public void login(Activity activity, String scope, IUiListener listener) {
		Intent intent = new Intent(activity, QQLoginStandInActivity.class);
		intent.putExtra("scope", scope);
		activity.startActivityForResult(intent, Constants.REQUEST_LOGIN);
	}

	/** The QQ app's answer to a sign-in by the current signedIn* user, with a fresh access token. */
	public static Intent loginResult() {
		String accessToken = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		JSONObject response = new JSONObject();
		JSONObject profile = new JSONObject();
		try {
			response.put("access_token", accessToken);
			response.put("expires_in", EXPIRES_IN);
			response.put("openid", signedInOpenId);
			profile.put("openid", signedInOpenId);
			profile.put("nickname", signedInNickname);
			profile.put("figureurl_qq_2", signedInFigureUrl);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		issuedTokens.put(accessToken, profile);
		Intent data = new Intent();
		data.putExtra("key_action", "action_login");
		data.putExtra(EXTRA_RESPONSE, response.toString());
		return data;
	}

	/** Reads the sign-in answer and reports it; false when the intent carries none. */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		String response = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
		if (response == null) {
			return false;
		}
		try {
			listener.onComplete(new JSONObject(response));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, "bad login response", response));
		}
		return true;
	}

	/** The profile an access token was issued for, or null for a token the stand-in never issued. */
	public static JSONObject issuedProfile(String accessToken) {
		return issuedTokens.get(accessToken);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	public QQToken getQQToken() {
		return token;
	}
}
