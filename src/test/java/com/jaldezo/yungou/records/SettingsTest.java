/*
 * Drives the settings screen end to end under Robolectric's paused looper. It seeds a cache folder
 * and a temp folder with known byte counts, then checks four things: the shown cache size,
 * clearing that cache, the about page address and the update dialog's download. Expected values
 * are read from BackendServer.state() under its lock, so each assertion follows whatever the
 * backend was reset to.
 */
package com.jaldezo.yungou.records;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.MeActivity;
import com.jaldezo.yungou.ui.activity.WebActivity;
import com.jaldezo.yungou.util.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

/** Settings: cache size and clearing, version name, about page, update check. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsTest {

	/**
	 * Each test starts from a freshly reset backend, so release and config values read below are
	 * the defaults.
	 */
	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
	}

	/**
	 * Sums file lengths recursively below dir. A null from listFiles (dir is not a directory or
	 * cannot be read) counts as 0, as does an empty folder.
	 */
	static long sizeOf(File dir) {
		long n = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				n += f.isDirectory() ? sizeOf(f) : f.length();
			}
		}
		return n;
	}

	@Test
	public void settingsCacheVersionPagesAndUpdate() throws Exception {
		// a device with a mounted card that has room (the image cache trims itself when space is short)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1000000 total, 500000 free and 500000 available blocks for the external
		// storage root, so free-space checks against that path see a non-zero figure.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		File cache = new File(StorageUtil.getCacheDirPath());
		File temp = new File(StorageUtil.getTempDirPath());
		cache.mkdirs();
		temp.mkdirs();
		// Seeds 3 MiB in the cache folder and 0.5 MiB in the temp folder, 3.5 MiB together; this
		// is the lower bound checked below.
		Files.write(new File(cache, "a.cach").toPath(), new byte[3 * 1024 * 1024]);
		Files.write(new File(temp, "b.jpg").toPath(), new byte[512 * 1024]);

		MainActivity main = RecSteps.loginOnMeTab("13800000001", "123456");
		main.findViewById(R.id.me_setting).performClick();
		MeActivity settings = follow(main, MeActivity.class);
		TextView size = (TextView) settings.findViewById(R.id.tv_setting_ceche);
		// The label is polled rather than read once, until it shows a non-zero megabyte figure.
		assertTrue(waitFor(() -> size.getText().toString().endsWith("M") && !size.getText().toString().equals("0M")));
		// both folders are counted, with the pictures the app cached meanwhile
		double shown = Double.parseDouble(size.getText().toString().replace("M", ""));
		// Example: the seeded 3 + 0.5 MiB give the floor 3.5. The ceiling is the real current size
		// of both folders in MiB, including anything the app wrote since, plus 0.01 of slack for
		// the displayed rounding.
		assertTrue(shown + " M", shown >= 3.5 && shown <= (sizeOf(cache) + sizeOf(temp)) / (1024.0 * 1024.0) + 0.01);
		assertEquals("1.0", ((TextView) settings.findViewById(R.id.tv_setting_code)).getText().toString());

		// a tap clears both folders
		settings.findViewById(R.id.rl_setting_ceche).performClick();
		// Clearing is confirmed first by the label dropping to "0M", then by both seeded files
		// being gone.
		assertTrue(waitFor(() -> size.getText().toString().equals("0M")));
		assertTrue(!new File(cache, "a.cach").exists() && !new File(temp, "b.jpg").exists());

		// about opens the site's page
		String about;
		// Server state is read while holding its monitor, the same lock every other state read in
		// these tests takes.
		synchronized (BackendServer.state()) {
			about = BackendServer.state().config.getString("help_url");
		}
		settings.findViewById(R.id.rl_setting_about).performClick();
		WebActivity aboutPage = follow(settings, WebActivity.class);
		// The about page loads help_url with "?a=add" appended; ShadowWebView reports the last URL
		// handed to the view.
		assertEquals(about + "?a=add", shadowOf((WebView) aboutPage.findViewById(R.id.wv_web_show)).getLastLoadedUrl());

		// version 1 is older than the release: the dialog offers it and "update now" downloads it
		String desc, apk;
		synchronized (BackendServer.state()) {
			desc = BackendServer.state().release.getString("desc");
			apk = BackendServer.state().release.getString("url");
		}
		// Clears earlier dialogs, so getLatestAlertDialog can only return the one the update tap
		// opens.
		ShadowAlertDialog.reset();
		settings.findViewById(R.id.rl_setting_update).performClick();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& desc.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		assertFalse(BackendServer.plainRoutes().contains("system/androidupdate"));
		// The positive button is the dialog's download choice; it must enqueue exactly one
		// DownloadManager request whose URI is the release url.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DownloadManager dm = (DownloadManager) settings.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
		assertTrue(waitFor(() -> shadowOf(dm).getRequestCount() == 1));
		assertEquals(apk, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
	}
}
