/*
 * Runs an update check in three stages: checkForUpdate posts the installed versionCode,
 * updateListener compares the server's code with it and opens the dialog, and the dialog's
 * positive button starts a DownloadManager job whose completion broadcast launches the package
 * installer. The constructor's context is used for the dialog and the version lookup, while the
 * download service, toast and receiver use its application context. A failed check is only logged.
 */
package com.jaldezo.yungou.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.BannerBean;
import com.jaldezo.yungou.http.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for a newer build and offers to download and install it.
 */
public class AppUpdater {

	private static final String APK_MIME = "application/vnd.android.package-archive";

	private Context context;

	public AppUpdater(Context context) {
		this.context = context;
	}

	/**
	 * Posts the installed versionCode to System/androidUpdate. When the answer names a higher
	 * versionCode the update dialog is shown; otherwise nothing happens.
	 */
	public void checkForUpdate() {
		Map<String, String> params = new HashMap<String, String>();
		// getVersionCode returns -1 when the package lookup fails, so the server then receives
		// "-1".
		params.put("version", getVersionCode() + "");
		StringParamsRequest request = new StringParamsRequest(Request.Method.POST,
				"https://mall.example/index.php/api/System/androidUpdate", updateListener,
				errorListener, params);
		// 10 second timeout and one retry; Volley grows the timeout by itself times the
		// multiplier, so the retry waits 20 seconds.
		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		RequestManager.getInstance().addRequest(request, this);
	}

	private Response.Listener<String> updateListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// A non-200 answer means no update is offered and the check ends without any message.
			if (!JsonParser.getCode(response).equals("200")) {
				return;
			}
			BannerBean versionInfo = JsonParser.parseVersionInfo(response);
			int newVersion;
			// A missing or non-numeric code ends the check without a dialog; the comparison is
			// numeric, so "10" counts as newer than "9".
			try {
				newVersion = Integer.parseInt(versionInfo.code);
			} catch (NumberFormatException e) {
				return;
			}
			// Example: installed 12 and server 13 shows the dialog; a server code of 12 or lower
			// shows nothing.
			if (newVersion > getVersionCode()) {
				showUpdateDialog(versionInfo.desc, versionInfo.url);
			}
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.e("update check failed: " + error);
		}
	};

	/**
	 * Shows desc in a dialog whose positive button downloads apkUrl and then opens the installer.
	 */
	public void showUpdateDialog(String desc, final String apkUrl) {
		// The dialog is built on the constructor's context, so that context must be able to show
		// windows, such as a running Activity.
		new AlertDialog.Builder(context)
				.setTitle(R.string.update_title)
				.setMessage(desc)
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk(apkUrl);
					}
				})
				.setNegativeButton(R.string.update_later, null)
				.create()
				.show();
	}

	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	private void downloadApk(String apkUrl) {
		final Context appContext = context.getApplicationContext();
		final DownloadManager manager = (DownloadManager) appContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
		request.setMimeType(APK_MIME);
		// The file goes to this app's own external files Downloads folder as update.apk.
		request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS,
				"update.apk");
		request.setNotificationVisibility(
				DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// enqueue returns the job's id; the receiver compares against it because DOWNLOAD_COMPLETE
		// is sent for each of this app's finished downloads.
		final long downloadId = manager.enqueue(request);
		Toast.makeText(appContext, R.string.update_downloading, Toast.LENGTH_SHORT).show();

		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
					return;
				}
				// Unregistering on the matching broadcast makes the receiver one-shot; until then
				// it stays registered on the application context.
				appContext.unregisterReceiver(this);
				Uri apk = manager.getUriForDownloadedFile(downloadId);
				// getUriForDownloadedFile gives null when the download did not succeed, so a
				// failed download ends without opening anything.
				if (apk == null) {
					return;
				}
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(apk, APK_MIME);
				// NEW_TASK is needed to start an activity from a non-Activity context, and the
				// read grant lets the installer open the content URI the download manager returns.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_GRANT_READ_URI_PERMISSION);
				appContext.startActivity(install);
			}
		};
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// The broadcast comes from the download provider, another app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Android 13 added this flag argument, and apps targeting Android 14 must pass it or
			// the registration throws.
			appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			appContext.registerReceiver(receiver, filter);
		}
	}
}
