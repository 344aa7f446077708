/*
 * Drives the floating button and the screens it opens: FloatMenuMainActivity with its four tabs,
 * game detail pages, the share board and the download manager. Every test logs in a freshly
 * registered account; menu() then drags the button to the origin to open its tool bar and clicks
 * an item by id name. Server data lives in StandInServer tables edited through AccountRoutes,
 * FloatRoutes and Accounts, and tests that add a game or change config undo it in finally.
 * Downloads are observed through com.zallavel.refresh broadcasts, the downloadList entry in the
 * cof preferences, the downloadRecord request count, and intents collected in run.outside.
 */
package com.norralia.gamesdk.floats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.lormetra.h5.AppRun;
import com.norralia.gamesdk.ShareBoardActivity;
import com.norralia.gamesdk.fragment.FloatFansFragment;
import com.zallavel.downloadmanager.DownloadListActivity;
import com.zallavel.downloadmanager.manager.DownloadManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.AccountRoutes;
import standin.Accounts;
import standin.FloatRoutes;
import standin.StandInServer;

/** The floating button, its menu (game centre, customer service, fans, user centre) and game downloads. */
@RunWith(RobolectricTestRunner.class)
public class FloatTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AppRun run;

	@Before
	public void setUp() {
		run = AppRun.launch();
	}

	@After
	public void tearDown() {
		run.close();
	}

	private String login() {
		// A nanoTime-derived name, so each login creates a new account.
		String name = "ft" + System.nanoTime() % 1000000000L;
		Accounts.register(name, "abc123");
		run.call("login", null);
		run.type("et_login_input_username", name);
		run.type("et_login_input_pass", "abc123");
		run.click("btn_login");
		run.click("btn_binding_phone_latter");
		return name;
	}

	private Activity menu(String button) {
		// Dragging to 0, 0 opens the tool bar. When the button sits on the right, callers pass the
		// right_ prefix as part of button.
		run.dragFloat(0, 0);
		run.click("ppgame_sdk_tool_bar_" + button);
		return run.top();
	}

	private String str(String name) {
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}

	private String text(String idName) {
		return ((TextView) run.find(idName)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The list's row at pos as the adapter makes it, its listeners bound. */
	private View row(String listIdName, int pos) {
		// getView with a null convertView inflates a new row on every call, so each call returns a
		// new View. Later checks must call row again rather than reuse an earlier one.
		AbsListView list = (AbsListView) run.find(listIdName);
		return list.getAdapter().getView(pos, null, list);
	}

	private View in(View root, String idName) {
		return root.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
	}

	private void clickIn(View root, String idName) {
		in(root, idName).performClick();
		run.settle();
	}

	/**
	 * Every broadcast the app sent with the refresh action, in send order, so the last entry holds
	 * the latest download state.
	 */
	private List<Intent> refreshes() {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.zallavel.refresh".equals(i.getAction())) {
				found.add(i);
			}
		}
		return found;
	}

	@Test
	public void floatButtonFollowsTheConfigSnapsToAnEdgeHidesOnPauseAndGoesOnLogout() {
		login();
		View button = AppRun.floatButton();
		assertNotNull(button);
		// A drag of three quarters of the width to the right leaves x at the full width, so the
		// button snaps to the right edge; the same drag to the left snaps it to 0.
		int width = app.getResources().getDisplayMetrics().widthPixels;
		run.dragFloat(width * 3 / 4, 40);
		assertEquals(width, ((WindowManager.LayoutParams) button.getLayoutParams()).x);
		run.dragFloat(-width * 3 / 4, 0);
		assertEquals(0, ((WindowManager.LayoutParams) button.getLayoutParams()).x);
		// With the button at mid height, its vertical centre is noted; the tool bar opened from it
		// must be centred on the same y within 1 pixel.
		run.dragFloat(0, app.getResources().getDisplayMetrics().heightPixels / 2);
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) button.getLayoutParams();
		float middle = at.y + at.height / 2f;
		run.dragFloat(0, 0);
		WindowManager.LayoutParams popup = (WindowManager.LayoutParams) run.find("ll_root").getRootView().getLayoutParams();
		assertEquals(middle, popup.y + popup.height / 2f, 1f);
		run.click("ppgame_sdk_tool_bar_left_placeholder");

		// Pausing the game activity removes the button, and resuming brings it back.
		run.controller(run.game()).pause();
		assertNull(AppRun.floatButton());
		run.controller(run.game()).resume();
		assertNotNull(AppRun.floatButton());

		// After logout, no window still holds a FloatView.
		run.call("logout", null);
		for (View v : AppRun.windows()) {
			assertFalse(v instanceof FloatView);
		}
		// visible_float 0 keeps the button hidden on the next login; the finally sets it back to
		// 1.
		AccountRoutes.setConf("visible_float", "0");
		try {
			login();
			assertNull(AppRun.floatButton());
		} finally {
			AccountRoutes.setConf("visible_float", "1");
		}
	}

	@Test
	public void quickMenuOpensEachTabAndTheShareBoard() {
		login();
		// Item order matches tab order: item i opens the menu with index extra i and tab i
		// current. The button is gone while the menu is shown, and back closes the menu.
		String[] buttons = {"game_center", "customer_service", "fans", "user_center"};
		for (int i = 0; i < buttons.length; i++) {
			Activity menu = menu(buttons[i]);
			assertTrue(menu instanceof FloatMenuMainActivity);
			assertEquals(i, menu.getIntent().getIntExtra("index", -1));
			assertEquals(i, ((TabHost) menu.findViewById(android.R.id.tabhost)).getCurrentTab());
			assertNull(AppRun.floatButton());
			run.back();
			assertFalse(run.top() instanceof FloatMenuMainActivity);
		}
		int width = app.getResources().getDisplayMetrics().widthPixels;
		// After snapping to the right, item ids carry the right_ prefix.
		run.dragFloat(width * 3 / 4, 0);
		menu("right_share");
		assertTrue(run.top() instanceof ShareBoardActivity);
	}

	@Test
	public void tabsKeepTheirPagesWhenADetailPageIsPushedAndPopped() {
		login();
		FloatMenuMainActivity menu = (FloatMenuMainActivity) menu("game_center");
		run.tab(1);
		run.tab(0);
		// A fans fragment is pushed for tab a and shows its web view over the game list. Back pops
		// it, removing the web view and restoring the list, and tab 1 still shows its customer
		// service page.
		menu.pushFragments("tab_a_identifier", new FloatFansFragment(), false, true);
		run.settle();
		View screen = menu.getWindow().getDecorView();
		assertTrue(in(screen, "webview_content").isShown());
		assertFalse(in(screen, "game_center_list").isShown());
		run.back();
		assertTrue(in(screen, "game_center_list").isShown());
		assertNull(in(screen, "webview_content"));
		run.tab(1);
		assertTrue(in(screen, "ppgame_sdk_customer_server_text").isShown());
		assertFalse(in(screen, "game_center_list").isShown());
	}

	@Test
	public void gameCenterShowsAdsAndPagedGamesThatOpenTheirDetail() {
		login();
		menu("game_center");
		ViewPager ads = (ViewPager) run.find("game_center_ad");
		// Two ads and a first page of six games; more_game appends the next page, whose first row
		// is at index 6.
		assertEquals(2, ads.getAdapter().getCount());
		ListView games = (ListView) run.find("game_center_list");
		assertEquals(6, games.getAdapter().getCount());
		assertTrue(AppRun.texts(row("game_center_list", 0)).contains("[仙侠奇缘]"));
		run.click("more_game");
		assertTrue(games.getAdapter().getCount() > 6);
		assertTrue(AppRun.texts(row("game_center_list", 6)).contains("[甜蜜消消乐]"));

		// Ad views are found by tag: tag 3 leads to an outside view intent for the event page, and
		// tag 0 to the detail of the game with alias xianxia.
		ads.findViewWithTag(3).performClick();
		run.settle();
		Intent event = run.outside.get(run.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, event.getAction());
		assertTrue(event.getDataString().endsWith("/float/page/event"));

		// Row 1's detail shows that row's own game, so the clicked position picks the game.
		run.item("game_center_list", 1);
		assertTrue(run.top() instanceof FloatDetailMainActivity);
		assertEquals("三国霸业", text("game_list_name"));
		run.back();
		ads.findViewWithTag(0).performClick();
		run.settle();
		assertTrue(run.top() instanceof FloatDetailMainActivity);
		assertEquals("xianxia", run.top().getIntent().getStringExtra("alias"));
	}

	@Test
	public void gameDetailFromAnAdShowsTheServersGameAndInvites() {
		login();
		menu("game_center");
		((ViewPager) run.find("game_center_ad")).findViewWithTag(0).performClick();
		run.settle();
		assertTrue(run.top() instanceof FloatDetailMainActivity);
		assertEquals("仙侠奇缘", text("game_list_name"));
		assertNotNull(((ImageView) run.find("game_list_icon")).getDrawable());
		assertEquals(4.5f, ((RatingBar) run.find("game_list_good")).getRating(), 0.01f);
		// Records saved for xianxia during this run are added to 12800; for example, 2 records
		// give 下载：12802次, and no records give 下载：12800次.
		String records = StandInServer.table("downloadRecords").get("xianxia");
		assertEquals("下载：" + (12800 + (records == null ? 0 : Integer.parseInt(records))) + "次", text("game_list_download_total"));
		// The size must match a number of KB with one decimal.
		assertTrue(text("game_list_size").matches("大小：\\d+\\.\\dKB"));
		assertEquals("修仙题材角色扮演，自由拜师、炼丹、御剑飞行，组队挑战上古秘境。", text("game_list_detail_text"));
		assertEquals(3, ((ViewGroup) run.find("game_detail_pictures")).getChildCount());

		run.click("user_center_invite_friends");
		assertTrue(run.top() instanceof ShareBoardActivity);
	}

	@Test
	public void downloadFromTheListNeedsANetworkFetchesInstallsAndReportsOnce() {
		login();
		menu("game_center");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// With the active network replaced by a disconnected wifi one, the download button only
		// toasts, and nothing is saved to downloadList.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		clickIn(row("game_center_list", 2), "game_list_download");
		assertEquals("网络异常，请检查网络", toast());
		assertEquals("", app.getSharedPreferences("cof", 0).getString("downloadList", ""));

		// Restoring the saved network info lets the same click download.
		shadowOf(cm).setActiveNetworkInfo(connected);
		int records = AppRun.served("/gamesdk/game/downloadRecord");
		clickIn(row("game_center_list", 2), "game_list_download");
		// The record request runs in the background, so the test waits up to 5000 ms before
		// counting exactly one.
		AppRun.settle(() -> AppRun.served("/gamesdk/game/downloadRecord") > records, 5000);
		assertEquals(records + 1, AppRun.served("/gamesdk/game/downloadRecord"));
		// The last refresh carries state finish and the one before it progress 100; the saved list
		// marks the mission finished.
		List<Intent> refreshes = refreshes();
		Intent last = refreshes.get(refreshes.size() - 1);
		assertEquals("finish", last.getStringExtra("state"));
		assertEquals(100, refreshes.get(refreshes.size() - 2).getIntExtra("progress", 0));
		assertTrue(app.getSharedPreferences("cof", 0).getString("downloadList", "").contains("\"state\":\"finish\""));
		// The finished file goes to an outside ACTION_VIEW intent with the package archive type,
		// pointing at a non-empty xiyou.apk.
		Intent install = run.outside.get(run.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/xiyou.apk"));
		assertTrue(new File(install.getData().getPath()).length() > 0);

		// A second click on the same game is refused as an existing mission and sends no new
		// record.
		clickIn(row("game_center_list", 2), "game_list_download");
		assertEquals(str("mission_is_exist"), toast());
		assertEquals(records + 1, AppRun.served("/gamesdk/game/downloadRecord"));
	}

	@Test
	public void downloadListShowsMissionsDeletesSelectedAndRefusesToInstallUnfinished() {
		// Adds a game whose file has been deleted, so its download ends in error. The finally
		// removes it so later tests see the usual list. The second mission comes from the download
		// on the first row's detail page.
		FloatRoutes.putGame("gone+1", "已下架", "文件已删除", 3f);
		try {
			login();
			menu("game_center");
			run.click("more_game");
			ListView games = (ListView) run.find("game_center_list");
			int last = games.getAdapter().getCount() - 1;
			assertTrue(AppRun.texts(row("game_center_list", last)).contains("[已下架]"));
			clickIn(row("game_center_list", last), "game_list_download");
			run.item("game_center_list", 0);
			run.click("game_list_download");
			run.back();
		} finally {
			FloatRoutes.removeGame("gone+1");
		}
		run.back();
		menu("user_center");
		run.click("user_center_download_manager");
		assertTrue(run.top() instanceof DownloadListActivity);
		ListView list = (ListView) run.find("downloadList");
		// Two missions: the failed one at row 0, and the finished first game at row 1 with
		// progress 100.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(AppRun.texts(row("downloadList", 0)).contains("[已下架] [" + str("download_state_error") + "]"));
		View done = row("downloadList", 1);
		assertTrue(AppRun.texts(done).contains("[仙侠奇缘] [" + str("download_state_finish") + "]"));
		assertEquals(100, ((ProgressBar) in(done, "download_item_progress")).getProgress());

		// Clicking an unfinished mission only toasts; it does not install.
		run.item("downloadList", 0);
		assertEquals(str("file_connot_install_until_downloaded"), toast());

		// Checking a row shows the selection menu. Deleting, confirmed with the dialog's negative
		// button, removes the mission from the list and from the saved preferences and hides the
		// menu.
		View menu = in(list.getRootView(), "selection_menu");
		clickIn(row("downloadList", 0), "download_item_check");
		assertTrue(menu.isShown());
		run.click("selection_delete");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run.settle();
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(app.getSharedPreferences("cof", 0).getString("downloadList", "").contains("gone+1"));
		assertFalse(menu.isShown());

		// deselect_all hides the menu and unchecks the row, but the mission stays.
		clickIn(row("downloadList", 0), "download_item_check");
		assertTrue(menu.isShown());
		run.click("deselect_all");
		assertFalse(menu.isShown());
		assertFalse(((CheckBox) in(row("downloadList", 0), "download_item_check")).isChecked());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void fansTabLoadsTheServersPageThatMayCloseTheMenuOrToastsWithoutAUrl() throws Exception {
		String name = login();
		menu("fans");
		WebView web = (WebView) run.find("webview_content");
		// The page URL carries a ticket, and the page's android bridge exposes closeButton as a
		// JavaScript interface; calling it closes the menu.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/float/page/fans?ticket="));
		Object page = shadowOf(web).getJavascriptInterface("android");
		Method close = page.getClass().getMethod("closeButton");
		assertTrue(close.isAnnotationPresent(JavascriptInterface.class));
		close.invoke(page);
		run.settle();
		assertFalse(run.top() instanceof FloatMenuMainActivity);

		// With the account's name removed from accounts.names, the request fails, so opening fans
		// again only toasts.
		StandInServer.table("accounts.names").remove(name);
		menu("fans");
		assertEquals(str("ppgame_sdk_toast_request_fail"), toast());
	}

	@Test
	public void customerServiceShowsTheRoleSubmitsAQuestionAndListsRecords() {
		String name = login();
		// The role is reported with data types 2 and 3 before the customer service tab reads it.
		for (String type : new String[] {"2", "3"}) {
			run.call("subData", "{\"dataType\":\"" + type + "\",\"ServerID\":\"s1\",\"ServerName\":\"一区\",\"roleID\":\"r100\",\"roleName\":\"青云\","
					+ "\"roleLevel\":\"12\",\"moneyNum\":\"0\",\"roleCreateTime\":\"1\",\"roleLevelUpTime\":\"1\",\"vipLevel\":\"1\"}");
		}
		menu("customer_service");
		assertEquals("服务器：一区", text("ppgame_sdk_customer_server_text"));
		assertEquals("角色：青云", text("ppgame_sdk_customer_role_name_text"));
		assertEquals("账号：" + name, text("ppgame_sdk_customer_user_name_text"));
		assertEquals("客服QQ：800001234", text("ppgame_sdk_comstomer_qq_text"));

		// With no questions yet, the record button only toasts.
		run.click("ppgame_sdk_customer_check_question_record_button");
		assertEquals(str("ppgame_sdk_customer_service_have_not_question_record"), toast());
		run.back();

		// Submitting first needs a type, then content that is not blank: spaces alone are refused.
		run.click("ppgame_sdk_submit_question_button");
		assertEquals(str("ppgame_sdk_customer_service_please_select_question_type"), toast());
		run.click("ppgame_sdk_show_surface_view_button");
		// The chooser lists five types; picking position 2 sets the title and hides the chooser
		// surface.
		assertEquals(5, ((ListView) run.find("ppgame_sdk_question_type_list")).getAdapter().getCount());
		run.item("ppgame_sdk_question_type_list", 2);
		assertEquals("游戏BUG", text("ppgame_sdk_current_question_title_text"));
		assertFalse(in(run.top().getWindow().getDecorView(), "ppgame_sdk_surface_relative").isShown());
		run.type("ppgame_sdk_current_question_content_text", "   ");
		run.click("ppgame_sdk_submit_question_button");
		assertEquals(str("ppgame_sdk_customer_service_please_input_question_content"), toast());
		run.type("ppgame_sdk_current_question_content_text", "副本卡住进不去");
		run.click("ppgame_sdk_submit_question_button");
		// A valid question is stored once on the server and then appears as the single row of the
		// record list.
		assertTrue(toast().startsWith("问题已提交"));
		assertEquals(1, FloatRoutes.questionCount(name));

		run.click("ppgame_sdk_customer_check_question_record_button");
		ListView records = (ListView) run.find("ppgame_sdk_customer_service_interlocution_record_list");
		assertEquals(1, records.getAdapter().getCount());
		assertEquals(str("ppgame_sdk_customer_service_record_list"), text("title_text"));
		assertTrue(AppRun.texts(row("ppgame_sdk_customer_service_interlocution_record_list", 0)).contains("副本卡住进不去"));
	}

	@Test
	public void userCenterChangesPasswordBindsAPhoneAndShowsDepositsExchangeAndInvite() {
		String name = login();
		// userid is kept so the account's fields can be read after binding.
		String userid = Accounts.findUserid(name);
		menu("user_center");
		assertEquals("账号：" + name, text("user_center_username"));
		// Joins each row's bracketed texts so the order and labels can be compared in one string.
		String rows = AppRun.texts(run.find("user_center_change_password")) + AppRun.texts(run.find("user_center_binding_username"))
				+ AppRun.texts(run.find("user_center_download_manager")) + AppRun.texts(run.find("user_center_deposits_record"));
		assertEquals("[" + str("ppgame_change_password") + "] [" + str("ppgame_binding_account") + "] ["
				+ str("ppgame_download_manage") + "] [" + str("ppgame_deposits_record") + "] ", rows);

		run.click("user_center_deposits_record");
		assertEquals(str("ppgame_sdk_deposits_no_record"), toast());
		run.back();
		// With no deposits the record screen only toasts; after one is recorded on the server, the
		// row shows game, method and both amounts in that order.
		AccountRoutes.recordDeposit(name, "仙侠奇缘", "支付宝", "60", "6.00");
		run.click("user_center_deposits_record");
		assertEquals(1, ((ListView) run.find("deposits_record_list")).getAdapter().getCount());
		assertTrue(AppRun.texts(row("deposits_record_list", 0)).startsWith("[仙侠奇缘] [支付宝] [60] [6.00] "));
		run.back();

		// Exchange opens outside the app with a ticket in the page URL.
		run.click("user_center_exchange_text");
		assertTrue(run.outside.get(run.outside.size() - 1).getDataString().contains("/float/page/exchange?ticket="));
		run.click("user_center_invite_by_fb");
		assertTrue(run.top() instanceof ShareBoardActivity);
		run.back();

		run.click("user_center_binding_username");
		run.click("ppgame_sdk_binding_get_verification_code_button");
		assertEquals(str("ppgame_sdk_tv_findpass_tips_phonenum_can_not_be_null"), toast());
		// A number starting with 16 also gets the send-success toast. The number that is bound
		// starts with 13, and its real code is read back from the server.
		run.type("binding_phone_number", "16" + String.format("%09d", System.nanoTime() % 1000000000L));
		run.click("ppgame_sdk_binding_get_verification_code_button");
		assertEquals(str("ppgame_sdk_tv_findpass_tips_sms_send_successed"), toast());
		String phone = "13" + String.format("%09d", System.nanoTime() % 1000000000L);
		run.type("binding_phone_number", phone);
		run.click("ppgame_sdk_binding_get_verification_code_button");
		assertEquals(str("ppgame_sdk_tv_findpass_tips_sms_send_successed"), toast());
		String code = AccountRoutes.lastSmsCode(phone);
		// The code is chosen to differ from the real one: 000000, unless the real code is 000000,
		// then 111111.
		run.type("binding_code_edit", "000000".equals(code) ? "111111" : "000000");
		run.click("ppgame_sdk_binding_send_verification_code_button");
		// A wrong code shows the wrong-or-expired dialog and leaves bind_phone unset; back
		// dismisses the dialog, and the real code then binds it.
		assertTrue(AppRun.dialog().contains("验证码错误或已过期"));
		assertFalse("1".equals(Accounts.field(userid, "bind_phone")));
		run.back();
		run.type("binding_code_edit", code);
		run.click("ppgame_sdk_binding_send_verification_code_button");
		assertEquals("1", Accounts.field(userid, "bind_phone"));
		run.back();
		run.back();

		run.click("user_center_change_password");
		assertEquals(name, text("change_password_username"));
		// Missing old and new passwords are refused in that order; after a success dialog, the new
		// password logs in.
		run.click("change_password_ok");
		assertEquals(str("ppgame_sdk_text_no_password"), toast());
		run.type("change_password_password_old", "abc123");
		run.click("change_password_ok");
		assertEquals(str("ppgame_sdk_text_no_password_new"), toast());
		run.type("change_password_password_new", "xyz789");
		run.click("change_password_ok");
		assertTrue(AppRun.dialog().contains(str("ppgame_sdk_text_changepass_ok")));
		assertNotNull(Accounts.checkLogin(name, "xyz789"));
	}

	@Test
	public void aDownloadEndingAfterTheExitSignalLeavesLaterDownloadsFree() {
		// Starts a download that will end in error, then calls DownloadManager.onDestory while it
		// runs. The mission still reports error as its last refresh.
		FloatRoutes.putGame("gone+1", "已下架", "文件已删除", 3f);
		try {
			login();
			menu("game_center");
			run.click("more_game");
			ListView games = (ListView) run.find("game_center_list");
			in(row("game_center_list", games.getAdapter().getCount() - 1), "game_list_download").performClick();
			DownloadManager.onDestory(app);
			run.settle();
		} finally {
			FloatRoutes.removeGame("gone+1");
		}
		assertEquals("error", refreshes().get(refreshes().size() - 1).getStringExtra("state"));

		// A later download must still reach finish for alias xiyou within 5000 ms after that call.
		clickIn(row("game_center_list", 2), "game_list_download");
		AppRun.settle(() -> "finish".equals(refreshes().get(refreshes().size() - 1).getStringExtra("state")), 5000);
		Intent last = refreshes().get(refreshes().size() - 1);
		assertEquals("finish", last.getStringExtra("state"));
		assertEquals("xiyou", last.getStringExtra("alias"));
	}
}
