/*
 * Checks the share board, reached from the float menu's share item, the user centre's invite and a
 * game detail page, and checks WeChat's entry activity. Each test logs a fresh account in first.
 * Results are read from log tags, from text printed to System.out, and from
 * AccountRoutes.shareCount. That count stays 0 while a platform fails or cancels, and reaches 1
 * only after WeChat reports errCode 0.
 */
package com.norralia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.xianfengdg.wxapi.WXEntryActivity;
import com.lormetra.h5.AppRun;
import com.norralia.gamesdk.floats.FloatDetailMainActivity;
import com.norralia.gamesdk.floats.FloatMenuMainActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountRoutes;
import standin.Accounts;

/** Sharing: the share board from the float menu, the user centre and game detail, and WeChat's answer. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * View id names of the four platform buttons the board must show.
	 */
	private static final String[] PLATFORMS = {"ppgame_sdk_weixin_platform", "ppgame_sdk_weixin_circle_platform",
			"ppgame_sdk_qq_platform", "ppgame_sdk_qzone_platform"};
	private AppRun run;

	@Before
	public void setUp() {
		ShadowLog.clear();
		run = AppRun.launch();
	}

	@After
	public void tearDown() {
		run.close();
	}

	/** Logs a new account in from the game and returns its name. */
	private String logIn() {
		String name = "sharer" + System.nanoTime() % 1000000;
		Accounts.register(name, "abc123");
		run.call("login", null);
		run.type("et_login_input_username", name);
		run.type("et_login_input_pass", "abc123");
		run.click("btn_login");
		run.click("btn_binding_phone_latter");
		return name;
	}

	/** Taps the floating button and clicks the tool bar item on whichever side the menu opened. */
	private void toolBar(String item) {
		// Dragging to 0, 0 opens the tool bar. Item ids on the right side carry a right_ prefix,
		// and click throws IllegalArgumentException for an id it cannot find, so the plain name is
		// tried first.
		run.dragFloat(0, 0);
		try {
			run.click("ppgame_sdk_tool_bar_" + item);
		} catch (IllegalArgumentException e) {
			run.click("ppgame_sdk_tool_bar_right_" + item);
		}
	}

	/**
	 * Counts the lines under tag whose message contains part.
	 */
	private int logged(String tag, String part) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(part)) {
				n++;
			}
		}
		return n;
	}

	/** Clicks a view and returns what the app printed to System.out meanwhile. */
	private String clickPrinting(String idName) {
		// Keeps the real stream, then installs one that writes each byte both to it and to the
		// buffer. The finally restores the real stream even if the click throws.
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				printed.write(b);
			}
		}, true));
		try {
			run.click(idName);
		} finally {
			System.out.flush();
			System.setOut(out);
		}
		return printed.toString();
	}

	private String str(String name) {
		return run.top().getString(run.top().getResources().getIdentifier(name, "string", run.top().getPackageName()));
	}

	@Test
	public void floatMenuBoardHandsWeChatSharesToTheSdkWhichFindsNoWeChat() {
		String name = logIn();
		toolBar("share");
		assertTrue(run.top() instanceof ShareBoardActivity);
		for (String platform : PLATFORMS) {
			assertTrue(platform, run.find(platform).isShown());
		}
		// The board's text must include both the WeChat and the Qzone labels from resources.
		String board = AppRun.texts(run.top().getWindow().getDecorView());
		assertTrue(board, board.contains(str("ppgame_sdk_share_weixin")) && board.contains(str("ppgame_sdk_share_qzone")));

		run.click("ppgame_sdk_weixin_platform");
		run.click("ppgame_sdk_weixin_circle_platform");
		// With no WeChat client, each WeChat click makes the SDK log sendReq failed: two clicks
		// give two lines, the board stays open and no share is counted.
		assertEquals(2, logged("MicroMsg.SDK.WXApiImplV10", "sendReq failed"));
		assertTrue(run.top() instanceof ShareBoardActivity);
		assertEquals(0, AccountRoutes.shareCount(name));
	}

	@Test
	public void userCentreInviteSharesToQqAndQzoneThroughTheStandInWhichCancels() {
		String name = logIn();
		toolBar("user_center");
		assertTrue(run.top() instanceof FloatMenuMainActivity);
		run.click("user_center_invite_by_fb");
		assertTrue(run.top() instanceof ShareBoardActivity);

		// QQ and Qzone go through the Tencent SDK, whose listener prints onCancel. Each share logs
		// its own call once, and the QQ share also logs the share page path.
		assertTrue(clickPrinting("ppgame_sdk_qq_platform").contains("BaseUiListener onCancel"));
		assertEquals(1, logged("Tencent", "shareToQQ"));
		assertEquals(1, logged("Tencent", "/page/share"));
		assertTrue(clickPrinting("ppgame_sdk_qzone_platform").contains("BaseUiListener onCancel"));
		assertEquals(1, logged("Tencent", "shareToQzone"));
		assertTrue(run.top() instanceof ShareBoardActivity);
		assertEquals(0, AccountRoutes.shareCount(name));

		run.back();
		assertTrue(run.top() instanceof FloatMenuMainActivity);
	}

	@Test
	public void gameDetailInviteOpensTheBoard() {
		logIn();
		toolBar("game_center");
		assertTrue(run.top() instanceof FloatMenuMainActivity);
		run.item("game_center_list", 0);
		assertTrue(run.top() instanceof FloatDetailMainActivity);
		run.click("user_center_invite_friends");
		assertTrue(run.top() instanceof ShareBoardActivity);
		run.back();
		assertTrue(run.top() instanceof FloatDetailMainActivity);
	}

	@Test
	public void weChatEntryShowsTheRequestAndReportsACompletedShareThenCloses() {
		final String name = logIn();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
		// The openId is built from the account name, so the toast proves the request reached
		// onReq; a request alone does not close the entry.
		req.openId = "oWx" + name;
		entry.onReq(req);
		assertEquals("onReq  openid = oWx" + name, ShadowToast.getTextOfLatestToast());
		assertFalse(entry.isFinishing());

		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = 0;
		entry.onResp(resp);
		// The share report arrives in the background, so the test waits up to 5000 ms for the
		// count to reach 1 before checking the toast and that the entry is finishing.
		assertTrue(AppRun.settle(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AccountRoutes.shareCount(name) == 1;
			}
		}, 5000));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}
}
