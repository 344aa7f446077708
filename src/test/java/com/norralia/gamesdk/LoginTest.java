/*
 * Tests the account SDK's login screen, driven through AppRun by view id names. It covers password
 * login, saved accounts, quick and phone registration, password recovery, phone binding, password
 * change, a refused third-party login and an unreadable saved-account file. Accounts are created
 * directly through Accounts, and SMS codes are read back from AccountRoutes. Success is judged by
 * the javascript call the game page receives and by the requests the server counted.
 */
package com.norralia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lormetra.h5.AppRun;
import com.lormetra.h5.MainActivity;
import com.norralia.gamesdk.floats.FloatView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import standin.AccountRoutes;
import standin.Accounts;
import standin.StandInServer;

/** The game's login through the account SDK: the login screen's panels, the token and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
	 * The page's login call must bring up LoginActivity on top.
	 */
	private void openLogin() {
		run.call("login", null);
		assertTrue(run.top() instanceof LoginActivity);
	}

	/**
	 * Reads the text of the topmost shown view with that id.
	 */
	private String text(String idName) {
		return ((TextView) run.find(idName)).getText().toString();
	}

	private void logIn(String name, String password) {
		run.type("et_login_input_username", name);
		run.type("et_login_input_pass", password);
		run.click("btn_login");
	}

	/**
	 * True when any window holds a shown FloatView, the floating button shown after login.
	 */
	private boolean floatShown() {
		for (View v : AppRun.windows()) {
			if (v instanceof FloatView && v.isShown()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void gameLoginSendsTheTokenToThePageOnlyForTheRightPassword() {
		String userid = Accounts.register("player01", "abc123");
		int reports = AppRun.served("/analysis/stream/streamNewAccount?");
		openLogin();
		// A wrong password leaves LoginActivity on top and shows an error toast.
		logIn("player01", "wrong99");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(run.top() instanceof LoginActivity);

		logIn("player01", "abc123");
		// The account has no bound phone, so the bind panel is skipped before returning to the
		// game.
		run.click("btn_binding_phone_latter");
		assertTrue(run.top() instanceof MainActivity);
		String token = StandInServer.table("tokens").get(userid);
		// The token is the one the server stored for this user id, sent with channel id 160068 as
		// a JSON string escaped inside getToken(...).
		assertEquals("javascript:getToken(\"{\\\"token\\\":\\\"" + token + "\\\",\\\"channelId\\\":\\\"160068\\\"}\")", run.page());
		// Exactly one new-account report for this login.
		assertEquals(reports + 1, AppRun.served("/analysis/stream/streamNewAccount?"));
		assertTrue(floatShown());
	}

	@Test
	public void savedAccountIsPrefilledPickedAndLogsInAgainAfterLogout() {
		Accounts.register("player02", "abc123");
		openLogin();
		// With no saved accounts, a toast appears instead of a list.
		run.click("btn_login_showList_click");
		assertEquals("没有历史账号", ShadowToast.getTextOfLatestToast());
		// An empty name and an empty password each stop at their own toast.
		logIn("", "abc123");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		logIn("player02", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		logIn("player02", "abc123");
		run.click("btn_binding_phone_latter");
		int reports = AppRun.served("/analysis/stream/streamNewAccount?");

		run.call("logout", null);
		// Logout tells the page through backLogout and removes the floating button.
		assertEquals("javascript:backLogout()", run.page());
		assertFalse(floatShown());

		openLogin();
		assertEquals("player02", text("et_login_input_username"));
		// The saved password is shown masked as asterisks.
		assertEquals("******", text("et_login_input_pass"));
		// With the name cleared, picking row 0 of the history list fills both fields in again.
		run.type("et_login_input_username", "");
		run.click("btn_login_showList_click");
		run.item("lv_userlist", 0);
		assertEquals("player02", text("et_login_input_username"));
		assertEquals("******", text("et_login_input_pass"));
		int autoLogins = AppRun.served("/gamesdk/user/autoLogin");
		// A saved account logs in through autoLogin, counted exactly once.
		run.click("btn_login");
		assertEquals(autoLogins + 1, AppRun.served("/gamesdk/user/autoLogin"));
		run.click("btn_binding_phone_latter");
		assertTrue(run.page().startsWith("javascript:getToken("));
		// the login report goes out once a day
		assertEquals(reports, AppRun.served("/analysis/stream/streamNewAccount?"));
	}

	@Test
	public void quickLoginShowsTheGeneratedAccountAndRegisterByNameChecksItsFields() {
		openLogin();
		run.click("btn_to_register");
		// Quick registration fills in a generated name that the server already knows.
		String guest = text("et_register_input_username");
		assertNotNull(Accounts.findUserid(guest));
		run.type("et_register_input_username", "");
		run.click("btn_register_confirm");
		// Field errors here appear in a dialog, not a toast.
		assertTrue(AppRun.dialog().contains("请输入用户名"));
		run.type("et_register_input_username", "player03");
		run.type("et_register_input_pass", "");
		run.click("btn_register_confirm");
		assertTrue(AppRun.dialog().contains("请输入密码"));
		run.type("et_register_input_pass", "ab");
		run.click("btn_register_confirm");
		// The two-character "ab" is rejected by the password format check.
		assertTrue(AppRun.dialog().contains("密码格式不正确"));
		run.type("et_register_input_pass", "abc123");
		run.click("btn_register_confirm");
		assertNotNull(Accounts.checkLogin("player03", "abc123"));
		run.click("btn_binding_phone_latter");
		assertTrue(run.page().startsWith("javascript:getToken("));
	}

	@Test
	public void registerByPhoneNeedsAValidPhoneAndTheRightSmsCode() {
		openLogin();
		run.click("btn_to_register");
		run.click("btn_register_by_phone");
		run.click("btn_registerbp_send_sms");
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		run.type("et_registerbp_phone", "12345");
		run.click("btn_registerbp_send_sms");
		assertEquals("手机号码非法", ShadowToast.getTextOfLatestToast());
		run.type("et_registerbp_phone", "13800138004");
		run.click("btn_registerbp_send_sms");
		String code = AccountRoutes.lastSmsCode("13800138004");
		assertNotNull(code);
		run.type("et_registerbp_input_pass", "abc123");
		run.click("btn_registerbp_confirm");
		assertTrue(AppRun.dialog().contains("验证码不能为空"));
		// Picks a code that surely differs from the real one, so this attempt must fail.
		run.type("et_registerbp_input_sms", "000000".equals(code) ? "111111" : "000000");
		run.click("btn_registerbp_confirm");
		assertNotNull(ShadowToast.getTextOfLatestToast());
		// The wrong code shows a toast and creates no account for the phone.
		assertEquals(null, Accounts.findUserid("13800138004"));
		run.type("et_registerbp_input_sms", code);
		run.click("btn_registerbp_confirm");
		assertNotNull(Accounts.checkLogin("13800138004", "abc123"));
		// a phone account is bound already: no bind panel, straight back to the game
		assertTrue(run.top() instanceof MainActivity);
		assertTrue(run.page().startsWith("javascript:getToken("));
	}

	@Test
	public void findPasswordChecksNameAndPhoneAndSendsTheNewPassword() {
		String userid = Accounts.register("player05", "abc123");
		// Gives the account a bound phone, which the recovery form checks against.
		Accounts.setField(userid, "phone", "13800138005");
		Accounts.setField(userid, "bind_phone", "1");
		openLogin();
		run.click("btn_login_findpass");
		run.click("btn_findpass_ok");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		run.type("et_findpass_input_username", "player05");
		run.click("btn_findpass_ok");
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// Seven digits fail the format check; the full eleven-digit number below passes.
		run.type("et_findpass_input_phone", "1380013");
		run.click("btn_findpass_ok");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		run.type("et_findpass_input_phone", "13800138005");
		run.click("btn_findpass_ok");
		assertEquals("新密码已通过短信发送到绑定手机，请留意短信", ShadowToast.getTextOfLatestToast());
		assertTrue(run.find("ll_login").isShown());
		assertTrue(AccountRoutes.lastSms("13800138005").contains("新密码"));
		// The new password was texted, so the old one no longer logs in.
		assertEquals(null, Accounts.checkLogin("player05", "abc123"));
	}

	@Test
	public void bindPhoneAfterLoginWithTheSmsCode() {
		String userid = Accounts.register("player06", "abc123");
		openLogin();
		logIn("player06", "abc123");
		run.click("btn_binding_phone_binding");
		// Binding checks the phone before the code, so an empty phone and then a missing code give
		// two different toasts.
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		run.type("et_binding_phone_input_phone", "13800138006");
		run.click("btn_binding_phone_binding");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		run.click("btn_binding_phone_send_sms");
		run.type("et_binding_phone_input_sms", AccountRoutes.lastSmsCode("13800138006"));
		run.click("btn_binding_phone_binding");
		assertEquals("1", Accounts.field(userid, "bind_phone"));
		assertTrue(run.top() instanceof MainActivity);
		assertTrue(run.page().startsWith("javascript:getToken("));
	}

	@Test
	public void changePasswordFromTheLoginScreen() {
		Accounts.register("player07", "abc123");
		openLogin();
		run.type("et_login_input_username", "player07");
		run.click("btn_login_changepassword_click");
		assertEquals("player07", text("change_password_username"));
		run.click("change_password_ok");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		run.type("change_password_password_old", "abc123");
		run.click("change_password_ok");
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		// "ab-1" breaks the 6-to-10 letters-or-digits rule both by its length and by the hyphen.
		run.type("change_password_password_new", "ab-1");
		run.click("change_password_ok");
		assertEquals("新密码必须为6~10位字母或数字组合", ShadowToast.getTextOfLatestToast());
		run.type("change_password_password_new", "xyz789");
		run.click("change_password_ok");
		assertNotNull(Accounts.checkLogin("player07", "xyz789"));
		assertFalse(run.find("ll_login") == null);
		// The change must not leave its password dialog showing.
		assertTrue(AppRun.dialog().isEmpty() || !AppRun.dialog().contains("修改密码"));
	}

	@Test
	public void refusedOpenLoginShowsTheServersMessage() {
		openLogin();
		final LoginActivity login = (LoginActivity) run.top();
		// openLoginWithType is called off the main thread, as a bridge call would be; the test
		// then polls up to 5 s for the refusal toast.
		new Thread() {
			@Override
			public void run() {
				login.openLoginWithType("weixin", "", "{}");
			}
		}.start();
		assertTrue(AppRun.settle(() -> "授权信息错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(run.top() instanceof LoginActivity);
	}

	@Test
	public void aBrokenSavedAccountFileIsListedButNotLoggedIn() throws IOException {
		// Saved accounts are read from ppgame under the external files directory, which needs
		// storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "ppgame");
		dir.mkdirs();
		File broken = new File(dir, "broken01.json");
		FileWriter out = new FileWriter(broken);
		// Truncated JSON: the file name still lists the account, but its content cannot be parsed.
		out.write("{\"code\":1,");
		out.close();
		try {
			openLogin();
			assertEquals("broken01", text("et_login_input_username"));
			int autoLogins = AppRun.served("/gamesdk/user/autoLogin");
			run.click("btn_login");
			// The broken entry makes no autoLogin request, and the login screen stays on top.
			assertEquals(autoLogins, AppRun.served("/gamesdk/user/autoLogin"));
			assertTrue(run.top() instanceof LoginActivity);
		} finally {
			// Deleted in finally, so later tests see no saved account.
			broken.delete();
		}
	}
}
