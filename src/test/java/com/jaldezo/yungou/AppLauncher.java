/*
 * Runs the whole start sequence under Robolectric with native graphics on a fixed 360 by 640 dp
 * screen: splash, then the guide if the stored first-run flag is 1, then the main screen. After
 * each screen has had time to settle, show prints its visible texts and draws its decor view into
 * a PNG, so the result can be looked at outside a test report.
 */
package com.jaldezo.yungou;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jaldezo.yungou.ui.GuidePageActivity;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.SplashActivity;
import com.jaldezo.yungou.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * The README's start command: runs the app under Robolectric from SplashActivity against the backend
 * replacement, prints what each screen shows and writes a PNG of it to target/screens/.
 * Not a test (its name does not end in Test): run it with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

	@Test
	public void start() throws Exception {
		BackendServer.ensureStarted();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppTestSupport.waitFor(() -> splash.findViewById(R.id.tv_countdown).getVisibility() == View.VISIBLE);
		AppTestSupport.settle(1500);
		show("1-splash", splash);
		// Advances the clock by the countdown, so the splash starts its next screen.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Activity next;
		// The flag decides the path; any value other than 1 goes straight to the main screen.
		if (PreferenceStore.getInstance(splash).getLoginFirst().equals("1")) {
			next = AppTestSupport.follow(splash, GuidePageActivity.class);
			Activity guide = next;
			AppTestSupport.settle(1500);
			show("2-guide", guide);
			guide.findViewById(R.id.done).performClick();
			next = AppTestSupport.follow(guide, MainActivity.class);
		} else {
			next = AppTestSupport.follow(splash, MainActivity.class);
		}
		AppTestSupport.settle(1500);
		show("3-main", next);
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ") ===");
		System.out.print(AppTestSupport.screenText(root));
		// A view not yet laid out has size 0, and createBitmap rejects a zero dimension, so at
		// least 1 by 1 is used.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The quality of 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[screen written to " + png.getPath() + "]");
	}
}
