/*
 * Tests what the game passes through ThirdPlatform to the account SDK and the channel plug-in,
 * each test starting from a launched app and closing it afterward. logIn drives the login screen
 * back to the game, role builds the page's role JSON for one report type, and pref reads what a
 * report stored. Results records each callback as text, so whole sequences of results can be
 * compared.
 */
package com.lormetra.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.lormetra.h5.AppRun;
import com.lormetra.h5.MainActivity;
import com.norralia.gamesdk.CustomerServiceActivity;
import com.norralia.gamesdk.ExitActivity;
import com.solvaria.sdk.TFSDK;
import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.TFAppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import standin.AccountRoutes;
import standin.Accounts;
import standin.StandInServer;

/** The game's calls that go through ThirdPlatform to the channel plug-in: roles, exit, lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	private AppRun run;

	@Before
	public void setUp() {
		run = AppRun.launch();
	}

	@After
	public void tearDown() {
		run.close();
	}

	/**
	 * Registering first makes the login succeed; the last click skips the bind-phone panel shown
	 * to an account with no bound phone.
	 */
	private void logIn(String name) {
		Accounts.register(name, "abc123");
		run.call("login", null);
		run.type("et_login_input_username", name);
		run.type("et_login_input_pass", "abc123");
		run.click("btn_login");
		run.click("btn_binding_phone_latter");
	}

	/**
	 * Only dataType varies, so the tests can compare what each report type stores.
	 */
	private String role(int dataType) {
		return "{\"dataType\":\"" + dataType + "\",\"ServerID\":\"s1\",\"ServerName\":\"一区\",\"roleID\":\"r100\","
				+ "\"roleName\":\"青云\",\"roleLevel\":\"12\",\"moneyNum\":\"0\",\"roleCreateTime\":\"1700000000\","
				+ "\"roleLevelUpTime\":\"1700000100\",\"vipLevel\":\"1\"}";
	}

	/**
	 * Each value sits in its own preferences file under a key equal to the file name:
	 * pref("roleid") reads key roleid from file roleid.
	 */
	private String pref(String file) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(file, null);
	}

	@Test
	public void roleReportsReachTheAccountSdkByType() {
		logIn("roleplayer");
		// Type 1 stores nothing, type 2 stores role id and name, type 3 adds the server, and type
		// 4 is sent on to the server, which the test polls for a rank holding level 12.
		run.call("subData", role(1));
		assertEquals(null, pref("roleid"));
		assertEquals(null, pref("serverid"));
		run.call("subData", role(2));
		assertEquals("r100", pref("roleid"));
		assertEquals("青云", pref("role"));
		assertEquals(null, pref("serverid"));
		run.call("subData", role(3));
		assertEquals("s1", pref("serverid"));
		assertEquals("一区", pref("serverName"));
		run.call("subData", role(4));
		assertTrue(AppRun.settle(() -> AccountRoutes.rank("roleplayer") != null, 3000));
		assertTrue(AccountRoutes.rank("roleplayer").contains("12"));
	}

	@Test
	public void backKeyAsksAndOnlyConfirmEndsTheGame() {
		// The first back opens the exit question; its positive button keeps the game running, as
		// the next checks show.
		run.back();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定退出游戏吗？", Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run.settle();
		assertTrue(run.top() instanceof MainActivity);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		Results results = new Results();
		TFSDK.setCallBack(results);
		run.back();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run.settle();
		assertEquals(Arrays.asList("ok 18"), results.got);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void failedServerRepliesReachTheGame() throws JSONException {
		Results results = new Results();
		TFSDK.setCallBack(results);
		// The old URL is kept so it can be restored; pointing the user centre at /gone makes the
		// login request fail.
		String userCenter = TFAppInfo.USER_CENTER_URL;
		TFAppInfo.USER_CENTER_URL = StandInServer.baseUrl() + "/gone";
		logIn("refusedplayer");
		assertEquals(Arrays.asList("fail 2"), results.got);

		TFSDK.getInstance().register(run.game(), new JSONObject().put("username", "newplayer"), results);
		run.settle();
		TFAppInfo.USER_CENTER_URL = userCenter;
		TFAppInfo.PAYMENT_URL = StandInServer.baseUrl() + "/gone";
		TFSDK.getInstance().orderinfo(run.game(), new JSONObject().put("order", new JSONObject().put("total_fee", "600")), results);
		run.settle();
		// optString gives an empty string for a missing type, hence "fail " for the register and
		// order failures after the login's "fail 2".
		assertEquals(Arrays.asList("fail 2", "fail ", "fail "), results.got);
	}

	/** Stands in for the game's callback: each result by its type, and whether the process had ended before it. */
	private static class Results implements TFHttpCallBack {
		/**
		 * One entry per callback, in arrival order.
		 */
		final List<String> got = new ArrayList<String>();

		@Override
		public void onSuccess(JSONObject data) {
			got.add("ok " + data.optString("type") + (ShadowProcess.wasKilled(Process.myPid()) ? " after the end" : ""));
		}

		@Override
		public void onFailure(JSONObject data) {
			got.add("fail " + data.optString("type"));
		}
	}

	@Test
	public void exitScreenWhenTheConfigHasAnImage() {
		// A non-empty exit image makes back open ExitActivity instead of the dialog; the finally
		// block resets it for the other tests.
		AccountRoutes.setConf("image", "http://127.0.0.1:18731/files/exit.png");
		try {
			logIn("exitplayer");
			run.back();
			assertTrue(run.top() instanceof ExitActivity);
			run.click("btn_exit_to_confirm");
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		} finally {
			AccountRoutes.setConf("image", "");
		}
	}

	@Test
	public void customerServiceShowsTheSavedContactsAndOpensTheSite() {
		run.call("login", null);
		run.click("btn_login_customer");
		// texts() joins the visible TextViews as [text] entries, so contains checks a label
		// together with its value.
		String shown = AppRun.texts(run.find("ll_customer"));
		assertTrue(shown, shown.contains("客服QQ：800001234"));
		assertTrue(shown.contains("客服电话：400-000-1234"));
		run.click("tv_customer_visit_web");
		// The site is outside the app, so AppRun records the intent in outside instead of starting
		// an activity.
		Intent web = run.outside.get(run.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://127.0.0.1:18731/gamesdk/page/site", web.getDataString());
		run.click("btn_customer_back");
		assertTrue(run.find("ll_login").isShown());

		// A separately built CustomerServiceActivity shows the saved email as well, and its back
		// button finishes it.
		CustomerServiceActivity screen = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
		assertTrue(AppRun.texts(screen.getWindow().getDecorView()).contains("客服邮箱：service@example.com"));
		screen.findViewById(screen.getResources().getIdentifier("btn_customer_back", "id", screen.getPackageName())).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void gameLifecycleReachesThePlugin() {
		// Cleared so that only the pause and resume below are matched.
		ShadowLog.clear();
		run.controller(run.game()).pause();
		assertTrue(hasLog("TeaAgent", "onPause"));
		assertFalse(hasLog("TeaAgent", "onResume"));
		run.controller(run.game()).resume();
		assertTrue(hasLog("TeaAgent", "onResume"));
	}

	/**
	 * True when any message under the tag contains part.
	 */
	private boolean hasLog(String tag, String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}
}
