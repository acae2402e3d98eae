/*
 * Walks the share screens under Robolectric's paused looper and checks what each list shows
 * against BackendServer.state(). sharesWhere builds the expected share ids from the server, and
 * shareIds reads the ids a screen actually shows. tapRow, pick and picture stand in for the user's
 * taps and gallery choices. The tests also change server state or the network partway through:
 * blanking a goods picture, cutting the connection, rotating mid-submit. These checks cover the
 * empty detail, placeholder image and finished-share paths.
 */
package com.jaldezo.yungou.records;

import static com.jaldezo.yungou.AppTestSupport.follow;
import static com.jaldezo.yungou.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldezo.yungou.AppTestSupport;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.PeriodBean;
import com.jaldezo.yungou.bean.ShareItem;
import com.jaldezo.yungou.bean.WinningRecord;
import com.jaldezo.yungou.ui.MainActivity;
import com.jaldezo.yungou.ui.MeActivity;
import com.jaldezo.yungou.ui.NextCommodityActivity;
import com.jaldezo.yungou.ui.PersonalCenterActivity;
import com.jaldezo.yungou.ui.ShareActivity;
import com.jaldezo.yungou.ui.ShareDetailedActivity;
import com.jaldezo.yungou.ui.SunSharingActivity;
import com.jaldezo.yungou.ui.ToAnnounceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import backend.BackendServer;
import backend.State;

/** Share orders: all shares, a share's detail, the sharer's centre, my shares and writing one. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareTest {

	@Before
	public void setUp() {
		AppTestSupport.freshBackend();
	}

	/** Share ids the server lists for the condition, newest first. */
	static List<String> sharesWhere(java.util.function.Predicate<State.Share> f) {
		State s = BackendServer.state();
		synchronized (s) {
			List<State.Share> l = new ArrayList<>();
			for (State.Share x : s.shares.values()) {
				if (f.test(x)) {
					l.add(x);
				}
			}
			l.sort((a, b) -> Long.compare(b.created, a.created));
			List<String> ids = new ArrayList<>();
			for (State.Share x : l) {
				ids.add("" + x.id);
			}
			return ids;
		}
	}

	/**
	 * Items whose share_id is null are skipped, so only rows carrying a share id take part in the
	 * comparison.
	 */
	static List<String> shareIds(ListAdapter a) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			String id = ((ShareItem) a.getItem(i)).share_id;
			if (id != null) {
				ids.add(id);
			}
		}
		return ids;
	}

	static void tapRow(ListView list, int pos) {
		// A fresh row view is built through the adapter (null convertView) and clicked with pos as
		// both position and id, as a real tap on that row would report.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	@Test
	public void allSharesDetailAndTheSharersCentre() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		assertTrue(waitFor(() -> main.findViewById(R.id.rl_sun_sharing).isShown()));
		main.findViewById(R.id.rl_sun_sharing).performClick();
		SunSharingActivity shares = follow(main, SunSharingActivity.class);
		ListView list = (ListView) shares.findViewById(R.id.mlv_sun_share_list);
		List<String> expected = sharesWhere(s -> s.complete);
		assertTrue(waitFor(() -> list.getAdapter() != null && shareIds(list.getAdapter()).equals(expected)));

		// the share of user 4 (nper 2): with no network its detail stays empty, and its rows open nothing
		int pos = expected.indexOf("2");
		AppTestSupport.networkDown();
		tapRow(list, pos);
		ShareDetailedActivity empty = follow(shares, ShareDetailedActivity.class);
		// While offline the detail screen still opens, but it shows only the no-connection toast,
		// and its user-name and goods areas start no activity.
		assertTrue(waitFor(() -> shares.getString(R.string.base_msg_nolink).equals(ShadowToast.getTextOfLatestToast())));
		empty.findViewById(R.id.rl_share_user_name).performClick();
		empty.findViewById(R.id.ll_share_deta_com).performClick();
		assertNull(shadowOf(empty).getNextStartedActivity());
		// Brings the backend back before the row is tapped again.
		BackendServer.ensureStarted();

		// back online: its detail, then the sharer's centre
		tapRow(list, pos);
		ShareDetailedActivity detail = follow(shares, ShareDetailedActivity.class);
		TextView title = (TextView) detail.findViewById(R.id.tv_share_title);
		assertTrue(waitFor(() -> title.getText().length() > 0));
		String seen = AppTestSupport.screenText(detail.getWindow().getDecorView());
		synchronized (BackendServer.state()) {
			State.Share s = BackendServer.state().shares.get(2);
			assertEquals(s.title, title.getText().toString());
			assertTrue(seen, seen.contains(s.content) && seen.contains("夺宝王"));
			// One image row per picture the server holds for share 2.
			assertEquals(s.pics.size(), ((ListView) detail.findViewById(R.id.mgv_share_img)).getAdapter().getCount());
		}
		// the goods of nper 5, one of the sharer's wins, has no picture
		synchronized (BackendServer.state()) {
			// Blanks the first picture of nper 5's goods before the centre loads, so that win has
			// no image URL.
			BackendServer.state().periods.get(5).g.pics.set(0, "");
		}
		detail.findViewById(R.id.rl_share_user_name).performClick();
		PersonalCenterActivity centre = follow(detail, PersonalCenterActivity.class);
		assertEquals("夺宝王", ((TextView) centre.findViewById(R.id.tv_personal_user_name)).getText().toString());
		assertTrue(((TextView) centre.findViewById(R.id.tv_personal_user_id)).getText().toString().contains("4"));

		// their records (paged to the end), wins and finished shares
		ListView joined = (ListView) centre.findViewById(R.id.mlv_personal_list);
		RecordsTest.pageToEnd(joined, RecordsTest.joined("4", st -> true));
		RecordsTest.checkCodes(centre, joined, 7, "4", "1");
		ViewPager pager = (ViewPager) centre.findViewById(R.id.vp_balace_pager);
		// Page 1 of the pager holds the sharer's wins, page 2 their shares.
		pager.setCurrentItem(1);
		ListView wins = (ListView) centre.findViewById(R.id.lv_otherwin_list);
		assertTrue(waitFor(() -> wins.getAdapter() != null));
		List<String> winNpers = new ArrayList<>();
		for (int i = 0; i < wins.getAdapter().getCount(); i++) {
			winNpers.add(((WinningRecord) wins.getAdapter().getItem(i)).commoditynperid);
		}
		// Wins are listed by nper in the order 5, 3, 2, so position 0 is the blanked win and
		// position 1 has a picture.
		assertEquals(List.of("5", "3", "2"), winNpers);
		// a row that showed a picture, reused for the win without one, shows the placeholder
		View row = wins.getAdapter().getView(1, null, wins);
		ImageView pic = (ImageView) row.findViewById(R.id.iv_otherwin_pic);
		assertTrue(waitFor(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.watch));
		wins.getAdapter().getView(0, row, wins);
		assertEquals(R.drawable.watch, shadowOf(pic.getDrawable()).getCreatedFromResId());
		pager.setCurrentItem(2);
		ListView theirShares = (ListView) centre.findViewById(R.id.lv_othersahre_list);
		assertTrue(waitFor(() -> theirShares.getAdapter() != null));
		// Only finished shares whose win belongs to user 4, newest first.
		assertEquals(sharesWhere(s -> s.complete && s.win.uid.equals("4")), shareIds(theirShares.getAdapter()));
	}

	@Test
	public void goodsSharesAndCentresFromAnnouncementsAndJoinRecords() {
		MainActivity main = AppTestSupport.startApp();
		GridView grid = (GridView) main.findViewById(R.id.mgv_lidana);
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 10));
		// Keeps the last grid index whose nper_id is "15"; its tile's join area is tapped below.
		int tile = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			tile = "15".equals(((PeriodBean) grid.getAdapter().getItem(i)).nper_id) ? i : tile;
		}
		grid.getAdapter().getView(tile, null, grid).findViewById(R.id.rv_commodity_quan).performClick();
		NextCommodityActivity goods = follow(main, NextCommodityActivity.class);
		assertEquals("15", goods.getIntent().getStringExtra("commodity_id"));
		assertTrue(waitFor(() -> goods.findViewById(R.id.rl_com_detail_share).isShown()
				&& ((TextView) goods.findViewById(R.id.tv_comm_name)).length() > 0));

		// one goods' shares: only the finished shares of goods 9
		goods.findViewById(R.id.rl_com_detail_share).performClick();
		SunSharingActivity shares = follow(goods, SunSharingActivity.class);
		ListView list = (ListView) shares.findViewById(R.id.mlv_sun_share_list);
		// Finished shares whose winning period's goods id is 9, which the reset backend has as
		// share 1 alone.
		List<String> expected = sharesWhere(s -> s.complete && s.win.p.g.id == 9);
		assertEquals(List.of("1"), expected);
		assertTrue(waitFor(() -> list.getAdapter() != null && shareIds(list.getAdapter()).equals(expected)));
		// After a pause the list must be unchanged, so no later load adds or reorders rows.
		AppTestSupport.settle(300);
		assertEquals(expected, shareIds(list.getAdapter()));

		// past announcements: a winner's row opens the winner's centre
		goods.findViewById(R.id.rl_com_detail_ann).performClick();
		ToAnnounceActivity announced = follow(goods, ToAnnounceActivity.class);
		ListView winners = (ListView) announced.findViewById(R.id.lv_announce_list);
		assertTrue(waitFor(() -> winners.getAdapter() != null && winners.getAdapter().getCount() >= 2));
		// The first announcement row belongs to user 3, whose centre must open and page through
		// all their join records.
		winners.getAdapter().getView(0, null, winners).findViewById(R.id.ll_announce_all).performClick();
		PersonalCenterActivity winner = follow(announced, PersonalCenterActivity.class);
		assertEquals("3", winner.getIntent().getStringExtra("uid"));
		assertEquals("购物达人", ((TextView) winner.findViewById(R.id.tv_personal_user_name)).getText().toString());
		ListView winnerRecords = (ListView) winner.findViewById(R.id.mlv_personal_list);
		RecordsTest.pageToEnd(winnerRecords, RecordsTest.joined("3", st -> true));

		// a join record row opens the buyer's centre
		ListView buyers = (ListView) goods.findViewById(R.id.mlv_commodity_lsit);
		assertTrue(waitFor(() -> buyers.getAdapter() != null && buyers.getAdapter().getCount() > 0));
		buyers.getAdapter().getView(0, null, buyers).findViewById(R.id.rl_com_personal).performClick();
		PersonalCenterActivity buyer = follow(goods, PersonalCenterActivity.class);
		assertEquals("1", buyer.getIntent().getStringExtra("uid"));
		RecordsTest.pageToEnd((ListView) buyer.findViewById(R.id.mlv_personal_list), RecordsTest.joined("1", st -> true));
	}

	/** A small picture file, as the gallery would hand one back. */
	static Intent picture(File dir, int n) throws Exception {
		File f = new File(dir, "p" + n + ".png");
		Files.write(f.toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
		return new Intent().setData(Uri.fromFile(f));
	}

	static void pick(Activity editor, int viewId, File dir, int n) throws Exception {
		editor.findViewById(viewId).performClick();
		// Taking the next for-result intent right after the click ties the result to that slot's
		// own pick request, which must be ACTION_PICK.
		ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, picture(dir, n));
	}

	@Test
	public void myShareWrittenWithFivePictures() throws Exception {
		// User 3 has exactly one share, id 3, not yet written; tapping it starts the editor for a
		// result.
		MainActivity main = RecSteps.loginOnMeTab("13800000003", "abc123");
		main.findViewById(R.id.rl_me_the_sun).performClick();
		MeActivity mine = follow(main, MeActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_share_list);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		assertEquals("3", ((ShareItem) list.getAdapter().getItem(0)).share_id);
		tapRow(list, 0);
		// Single-element array so the lambda inside waitFor can hand the captured request out.
		ShadowActivity.IntentForResult[] keep = new ShadowActivity.IntentForResult[1];
		assertTrue(waitFor(() -> (keep[0] = shadowOf(mine).getNextStartedActivityForResult()) != null));
		assertEquals(ShareActivity.class.getName(), keep[0].intent.getComponent().getClassName());
		// The editor is built from the captured intent. Keeping its controller lets the test
		// recreate it later as a configuration change would.
		ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class, keep[0].intent).setup();
		ShareActivity editor = screen.get();

		File dir = Files.createTempDirectory("pics").toFile();
		((EditText) editor.findViewById(R.id.tv_the_sun_title)).setText("荣耀到手");
		((EditText) editor.findViewById(R.id.et_the_sun_content)).setText("物流很快，东西不错。");
		// fewer than three pictures are refused before anything is sent
		pick(editor, R.id.iv_then_sun_one, dir, 1);
		// Two pictures only: the submit is refused with the minimum-pictures toast.
		pick(editor, R.id.iv_then_sun_two, dir, 2);
		editor.findViewById(R.id.btn_the_sun).performClick();
		assertEquals("晒单图片最少3张！", ShadowToast.getTextOfLatestToast());
		pick(editor, R.id.iv_then_sun_three, dir, 3);
		pick(editor, R.id.iv_then_sun_four, dir, 4);
		pick(editor, R.id.iv_then_sun_five, dir, 5);
		editor.findViewById(R.id.btn_the_sun).performClick();
		// the phone is turned once the share has arrived, before its answer shows: the screen that sent it goes
		long end = System.currentTimeMillis() + 15000;
		// Polls the server every 20 ms for up to 15 seconds. If share 3 never completes, the loop
		// stops at the deadline and the assertions below fail.
		while (!AppTestSupport.server(s -> s.shares.get(3).complete) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Thread.sleep(300);
		screen.recreate();
		assertTrue(waitFor(editor::isFinishing));
		synchronized (BackendServer.state()) {
			State.Share s = BackendServer.state().shares.get(3);
			assertTrue(s.complete);
			assertEquals(5, s.pics.size());
			assertEquals("荣耀到手", s.title);
			// Besides five pictures and the new title, the win's step must now be 5.
			assertEquals(5, s.win.step);
		}

		// back on my shares the list reloads; the written share now opens its detail
		RecSteps.deliverResult(mine, keep[0], editor);
		assertTrue(waitFor(() -> list.getAdapter() != null && "1".equals(((ShareItem) list.getAdapter().getItem(0)).complete)));
		tapRow(list, 0);
		ShareDetailedActivity detail = follow(mine, ShareDetailedActivity.class);
		// A finished share now opens its detail with type "0" instead of the editor.
		assertEquals("0", detail.getIntent().getStringExtra("type"));
		TextView title = (TextView) detail.findViewById(R.id.tv_share_title);
		assertTrue(waitFor(() -> title.getText().toString().equals("荣耀到手")));
		assertEquals(5, ((ListView) detail.findViewById(R.id.mgv_share_img)).getAdapter().getCount());
		assertFalse(BackendServer.plainRoutes().contains("buy/personalsharedetail"));
	}
}
