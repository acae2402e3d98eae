/*
 * Logs user 1 in on the Me tab and opens the profile page from the avatar. From there it drives
 * the avatar, nickname, phone and address-book screens, checking each change both on screen and in
 * the backend records. The gallery, crop and camera screens are never really opened: newAvatar
 * takes each intent the page started, in order, and answers it with receiveResult. Address checks
 * filter the backend's address records by uid, read while holding the lock on
 * BackendServer.state().
 */
package com.jaldezo.yungou.account;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static com.jaldezo.yungou.AppTestSupport.settle;
import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static com.jaldezo.yungou.account.AccountTest.loggedInAs;
import static com.jaldezo.yungou.account.AccountTest.meTab;
import static com.jaldezo.yungou.account.AccountTest.phoneLogin;
import static com.jaldezo.yungou.account.AccountTest.prefs;
import static com.jaldezo.yungou.account.AccountTest.pullDown;
import static com.jaldezo.yungou.account.AccountTest.reshow;
import static com.jaldezo.yungou.account.AccountTest.returnResult;
import static com.jaldezo.yungou.account.AccountTest.root;
import static com.jaldezo.yungou.account.AccountTest.state;
import static com.jaldezo.yungou.account.AccountTest.text;
import static com.jaldezo.yungou.account.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.Address;
import com.jaldezo.yungou.ui.AddAddressActivity;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.MeActivity;
import com.jaldezo.yungou.ui.PersonalActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The profile page of a logged-in user: avatar, nickname, phone, and the address book. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfileTest {

	/**
	 * Each test starts from a fresh backend, so user 1 has its seeded name, phone and single
	 * address.
	 */
	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
	}

	/** Log in as user 1 on the Me tab, tap the avatar: the profile page. */
	static MeActivity profile(MainActivity main) {
		// profile() returns the MeActivity the avatar click starts, with user 1 already logged in.
		View me = meTab(main);
		phoneLogin(me, "13800000001", "123456");
		assertTrue(waitFor(() -> loggedInAs(me, "幸运星")));
		me.findViewById(R.id.iv_me_head_portrait).performClick();
		return follow(main, MeActivity.class);
	}

	/** Picks the avatar source in the page's menu and answers the picture screen(s) it opens. */
	static void newAvatar(MeActivity profile, int item, String... screens) {
		// Menu item 0 opens the gallery and then cropping; item 1 opens the camera.
		profile.findViewById(R.id.rl_personal_head_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The gallery answers with a content URI.
		Intent data = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		for (String action : screens) {
			Intent request = shadowOf(profile).getNextStartedActivity();
			assertEquals(action, request.getAction());
			// Every screen other than ACTION_PICK (crop or camera) answers with a 120×120 bitmap
			// in the "data" extra. The URI intent is therefore used only for the gallery step.
			if (!action.equals(Intent.ACTION_PICK)) {
				data = new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
			}
			shadowOf(profile).receiveResult(request, Activity.RESULT_OK, data);
		}
		// The confirm dialog's positive button is what starts the upload.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static String userPic() {
		synchronized (BackendServer.state()) {
			return state().users.get("1").pic;
		}
	}

	/**
	 * Selects the item whose text equals the name. settle(100) lets any spinner that depends on
	 * this one reload its list. The test fails if no item matches.
	 */
	static void pick(Activity a, int spinnerId, String name) {
		Spinner s = (Spinner) a.findViewById(spinnerId);
		for (int i = 0; i < s.getCount(); i++) {
			if (s.getItemAtPosition(i).toString().equals(name)) {
				s.setSelection(i);
				settle(100);
				return;
			}
		}
		fail("no " + name);
	}

	static String selected(Activity a, int spinnerId) {
		return ((Spinner) a.findViewById(spinnerId)).getSelectedItem().toString();
	}

	/** Fills the address form and saves it. */
	static void saveAddress(AddAddressActivity form, String name, String district, boolean isDefault) {
		type(root(form), R.id.et_address_name, name);
		type(root(form), R.id.et_address_phone, "13811112222");
		type(root(form), R.id.et_address_region, "科技园路1号");
		pick(form, R.id.sp_address_province, "广东省");
		pick(form, R.id.sp_address_city, "深圳市");
		pick(form, R.id.sp_address_region, district);
		((android.widget.Switch) form.findViewById(R.id.st_address_default)).setChecked(isDefault);
		form.findViewById(R.id.tv_address_save).performClick();
	}

	/**
	 * Collects every backend address record whose "uid" field equals the given user id.
	 */
	static List<JSONObject> addressesOf(String uid) {
		List<JSONObject> l = new ArrayList<>();
		synchronized (BackendServer.state()) {
			for (JSONObject a : state().addresses.values()) {
				if (a.optString("uid").equals(uid)) {
					l.add(a);
				}
			}
		}
		return l;
	}

	/**
	 * settle(100) lets the list lay out its rows first. The click passes the row as both position
	 * and id, and follow returns the edit form that opens.
	 */
	static AddAddressActivity openRow(PersonalActivity book, ListView list, int row) {
		settle(100);
		list.performItemClick(list.getChildAt(row), row, row);
		return follow(book, AddAddressActivity.class);
	}

	/**
	 * Changes the avatar three ways, then the nickname and the phone. Each change must appear on
	 * the page, in the backend, and back on the Me tab.
	 */
	@Test
	public void avatarNicknameAndPhoneAreChanged() {
		MainActivity main = AppTestSupport.startApp();
		MeActivity profile = profile(main);
		View page = root(profile);
		assertEquals("1", text(page, R.id.tv_personal_id));
		assertEquals("幸运星", text(page, R.id.tv_personal_nickname));
		assertEquals("13800000001", text(page, R.id.tv_personal_phone));

		// the user backs out of cropping: no picture, nothing to upload
		profile.findViewById(R.id.rl_personal_head_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
		// A cancelled crop leaves no picture path, so the page shows this toast and uploads
		// nothing.
		assertEquals("未能获得图片的物理路径", ShadowToast.getTextOfLatestToast());

		newAvatar(profile, 0, Intent.ACTION_PICK, "com.android.camera.action.CROP");
		// Each upload gets the next file name, so the gallery picture becomes up1.jpg and the
		// camera picture up2.jpg.
		assertTrue(waitFor(() -> userPic().endsWith("/upload/up1.jpg")));
		newAvatar(profile, 1, MediaStore.ACTION_IMAGE_CAPTURE);
		assertTrue(waitFor(() -> userPic().endsWith("/upload/up2.jpg")));

		page.findViewById(R.id.rl_personal_nickname).performClick();
		PersonalActivity nick = follow(profile, PersonalActivity.class);
		type(root(nick), R.id.et_personal_name, "abc");
		nick.findViewById(R.id.tv_general_save).performClick();
		// "abc" is refused: an alert dialog shows and the name page stays open.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		type(root(nick), R.id.et_personal_name, "云购达人二号");
		nick.findViewById(R.id.tv_general_save).performClick();
		returnResult(profile, nick);
		assertEquals("云购达人二号", text(page, R.id.tv_personal_nickname));

		page.findViewById(R.id.rl_personal_phone).performClick();
		PersonalActivity phone = follow(profile, PersonalActivity.class);
		View form = root(phone);
		type(form, R.id.et_personal_phone, "13800000002");
		form.findViewById(R.id.bt_personal_code).performClick();
		// A phone that already belongs to user 2 is refused before any code is sent.
		assertTrue(waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
		type(form, R.id.et_personal_phone, "13655556666");
		form.findViewById(R.id.bt_personal_code).performClick();
		assertTrue(waitFor(() -> !form.findViewById(R.id.bt_personal_code).isEnabled()));
		type(form, R.id.et_personal_code, BackendServer.lastCode("13655556666"));
		form.findViewById(R.id.tv_general_save).performClick();
		returnResult(profile, phone);
		assertEquals("13655556666", text(page, R.id.tv_personal_phone));
		synchronized (BackendServer.state()) {
			assertEquals("云购达人二号", state().users.get("1").nick);
			assertEquals("13655556666", state().users.get("1").phone);
		}
		// the user leaves the page while a picture is still on its way: it still becomes the saved picture
		synchronized (BackendServer.state()) {
			newAvatar(profile, 1, MediaStore.ACTION_IMAGE_CAPTURE);
			settle(100); // the upload starts; its answer waits for the lock
			Instrumentation i = ShadowInstrumentation.getInstrumentation();
			i.callActivityOnPause(profile);
			i.callActivityOnStop(profile);
			i.callActivityOnDestroy(profile);
		}
		// After the lock is released, the late answer still stores up3.jpg as the saved picture.
		assertTrue(waitFor(() -> prefs().getUserPice().endsWith("/upload/up3.jpg")));
		// back on the Me tab: the new name shows, and pulling down logs in again with the new phone
		profile.finish();
		reshow(main);
		View me = meTab(main);
		assertTrue(loggedInAs(me, "云购达人二号"));
		String session = prefs().getSessionId();
		pullDown(me.findViewById(R.id.refreshlayout));
		// A new session id after the pull-down shows that the app logged in again with the changed
		// phone, still as user 1.
		assertTrue(waitFor(() -> !prefs().getSessionId().equals(session)));
		assertTrue(loggedInAs(me, "云购达人二号"));
		synchronized (BackendServer.state()) {
			assertEquals("1", state().sessions.get(prefs().getSessionId()));
		}
	}

	/**
	 * User 1 starts with one address. The test adds a default address, edits it, deletes the old
	 * one, and checks the list and the backend records after each step.
	 */
	@Test
	public void addressesAreListedAddedEditedAndDeleted() throws Exception {
		MeActivity profile = profile(AppTestSupport.startApp());
		profile.findViewById(R.id.rl_personal_address).performClick();
		PersonalActivity book = follow(profile, PersonalActivity.class);
		ListView list = (ListView) book.findViewById(R.id.lv_address_list);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

		book.findViewById(R.id.tv_general_save).performClick();
		AddAddressActivity add = follow(book, AddAddressActivity.class);
		saveAddress(add, "张三", "南山区", true);
		returnResult(book, add);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		List<JSONObject> mine = addressesOf("1");
		// The older address has type "0" and the new default one has type "1".
		assertEquals("0", mine.get(0).getString("type"));
		assertEquals("1", mine.get(1).getString("type"));
		assertEquals("广东省深圳市南山区", mine.get(1).getString("provice") + mine.get(1).getString("city") + mine.get(1).getString("area"));
		settle(100);
		// Only the default address row shows the default badge.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_address_list_default).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_address_list_default).getVisibility());

		AddAddressActivity edit = openRow(book, list, 1);
		assertEquals("张三", text(root(edit), R.id.et_address_name));
		assertTrue(waitFor(() -> selected(edit, R.id.sp_address_province).equals("广东省")
				&& selected(edit, R.id.sp_address_city).equals("深圳市") && selected(edit, R.id.sp_address_region).equals("南山区")));
		// Saving with the province set back to its first entry is refused with a toast.
		pick(edit, R.id.sp_address_province, "请选择");
		edit.findViewById(R.id.tv_address_save).performClick();
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		saveAddress(edit, "李四", "福田区", true);
		returnResult(book, edit);
		// After the edit, row 1 holds the new name, and the backend record has the new district.
		assertTrue(waitFor(() -> ((Address) list.getAdapter().getItem(1)).name.equals("李四")));
		assertEquals("福田区", addressesOf("1").get(1).getString("area"));

		AddAddressActivity old = openRow(book, list, 0);
		// Deleting the old row leaves just the edited address, in both the list and the backend.
		old.findViewById(R.id.rl_address_delete).performClick();
		returnResult(book, old);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
		assertEquals("李四", ((Address) list.getAdapter().getItem(0)).name);
		assertEquals(1, addressesOf("1").size());
		// None of the three address routes may appear in BackendServer.plainRoutes().
		for (String route : new String[]{"user/addressadd", "user/addressmodify", "user/addressdelete"}) {
			assertFalse(route, BackendServer.plainRoutes().contains(route));
		}
	}
}
