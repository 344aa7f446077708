/*
 * Drives the SDK's pay flow under Robolectric. Each test logs a fresh account in through AppRun,
 * reports a role with subData and calls pay so that DepositsActivity opens, then picks a payment
 * method by its numeric view id. Results are read from log lines under the TFSDK and EventUtils
 * tags, from request counts in AppRun.served, and from dialogs and toasts. Every test expects the
 * payment libraries to start unpaid, and tearDown restores that. Server config changed through
 * AccountRoutes.setConf is put back in finally blocks, so a failing assertion cannot leak it into
 * later tests.
 */
package com.norralia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.vending.billing.IInAppBillingService;
import com.game.xianfengdg.wxapi.WXPayEntryActivity;
import com.lormetra.h5.AppRun;
import com.lormetra.h5.MainActivity;
import com.norralia.gamesdk.deposit.caifutong.CaiFuTongActivity;
import com.solvaria.sdk.model.TFAppInfo;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountRoutes;
import standin.Accounts;
import standin.PayRoutes;
import standin.StandInServer;

/** The game's pay request through the SDK's pay screens and back. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Order JSON that the game passes to pay. payScreen swaps in another fee by plain text
	 * replacement of the quoted "600", so total_fee must keep exactly that text and no other field
	 * may hold it. The role name contains & and =, so the first test can check that it reaches the
	 * server order as written.
	 */
	private static final String ORDER = "{\"extra\":\"ext1\",\"notify_url\":\"http://127.0.0.1:18731/notify\",\"total_fee\":\"600\","
			+ "\"serverName\":\"一区\",\"server_id\":\"s1\",\"role_name\":\"青云 & 子=1\",\"orderId\":\"cp1001\",\"role_id\":\"r100\","
			+ "\"ProductName\":\"60元宝\",\"roleLevel\":\"12\",\"vipLevel\":\"1\"}";
	/**
	 * A new app session for each test, launched in setUp and closed in tearDown.
	 */
	private AppRun run;

	@Before
	public void setUp() {
		// Clearing the captured logs means payLogged and purchaseLogged see only this test's
		// lines.
		ShadowLog.clear();
		run = AppRun.launch();
		// Registers one account here, but payScreen logs in with its own separately registered
		// name.
		Accounts.register("payer" + System.nanoTime() % 100000, "abc123");
	}

	@After
	public void tearDown() {
		// Sets every pay switch the tests flip back to unpaid, so the next test starts from an
		// unpaid result.
		PayTask.setPaidForTest(false);
		UPPayAssistEx.setPaidForTest(false);
		IInAppBillingService.Stub.setPaidForTest(false);
		PayRoutes.setCardPaidForTest(false);
		// Puts pay route 1001 to 1, 0, undoing the 2, 1000 that the first test sets.
		StandInServer.setPayRoute("1001", 1, 0);
		run.close();
	}

	/** Logs in, reports the role and lets the page ask to pay 6 yuan: the pay screen opens. */
	private DepositsActivity payScreen() {
		return payScreen("600");
	}

	/**
	 * Each call registers a new nanoTime-derived name, so a test that calls it again still logs in
	 * a new account. The name shown on the pay screen is compared with that name to prove the
	 * screen belongs to this session.
	 */
	private DepositsActivity payScreen(String fee) {
		String name = "payer" + System.nanoTime() % 1000000;
		Accounts.register(name, "abc123");
		run.call("login", null);
		run.type("et_login_input_username", name);
		run.type("et_login_input_pass", "abc123");
		run.click("btn_login");
		run.click("btn_binding_phone_latter");
		// The role is reported before pay is called.
		run.call("subData", "{\"dataType\":\"3\",\"ServerID\":\"s1\",\"ServerName\":\"一区\",\"roleID\":\"r100\",\"roleName\":\"青云\","
				+ "\"roleLevel\":\"12\",\"moneyNum\":\"0\",\"roleCreateTime\":\"1\",\"roleLevelUpTime\":\"1\",\"vipLevel\":\"1\"}");
		// The fee replaces the quoted 600; for example, "600.5" yields "total_fee":"600.5".
		run.call("pay", ORDER.replace("\"600\"", "\"" + fee + "\""));
		assertTrue(run.top() instanceof DepositsActivity);
		assertEquals(name, ((TextView) run.find("tv_sdk_deposits_user")).getText().toString());
		return (DepositsActivity) run.top();
	}

	/**
	 * Clicks a payment method by its raw view id and lets queued work run. The tests below use id
	 * 1 for Alipay, 2 and 3 for UnionPay, 4 for the card, 7 for Google Play and 8 for WeChat.
	 */
	private void choose(int payment) {
		run.top().findViewById(payment).performClick();
		run.settle();
	}

	/**
	 * True when any TFSDK line reads exactly the finish message with this code; the tests treat 0
	 * as paid and -1 as unpaid or cancelled. Logs are not cleared within a test, so after both
	 * outcomes both checks hold.
	 */
	private boolean payLogged(int code) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TFSDK")) {
			if (item.msg.equals("qianyou Pay finish:" + code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches EventUtils lines that start with "purchase " and contain " success=true " or "
	 * success=false ". The spaces on both sides stop a match inside a longer value.
	 */
	private boolean purchaseLogged(boolean success) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventUtils")) {
			if (item.msg.startsWith("purchase ") && item.msg.contains(" success=" + success + " ")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Resolves a string resource by name on the top activity, so expected text comes from the
	 * app's own resources.
	 */
	private String str(String name) {
		Activity a = run.top();
		return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
	}

	@Test
	public void payFromTheGameOpensThePayScreenWithTheAmountAndDefaultMethods() {
		// Route 1001 is set before the screen opens. With this setting, only the methods with ids
		// 1 and 8 should be visible.
		StandInServer.setPayRoute("1001", 2, 1000);
		// The count is taken before opening the screen, so the check below proves exactly one
		// order-number request was made.
		int orders = AppRun.served("/pay/api/getOrderNum?");
		DepositsActivity screen = payScreen("600.5");
		assertEquals(orders + 1, AppRun.served("/pay/api/getOrderNum?"));
		assertTrue(StandInServer.order(TFAppInfo.BILL_NO).contains("\"role_name\":\"青云 & 子=1\""));
		// A fee of "600.5" is displayed as 6.0.
		assertEquals("6.0", ((TextView) run.find("tv_sdk_deposits_money")).getText().toString());
		ViewGroup methods = (ViewGroup) run.find("ll_deposit_type_root");
		// Each child of the method row must be visible exactly when its id is 1 or 8.
		for (int i = 0; i < methods.getChildCount(); i++) {
			int id = methods.getChildAt(i).getId();
			assertEquals("method " + id, id == 1 || id == 8, methods.getChildAt(i).getVisibility() == View.VISIBLE);
		}
		assertNotNull(screen);
	}

	@Test
	public void alipayUnpaidFailsAndPaidSucceedsBackToTheGame() {
		payScreen();
		// The report count is taken before paying: one unpaid attempt must send exactly one
		// recharge report.
		int reports = AppRun.served("/analysis/stream/streamRecharge?");
		choose(1);
		// Unpaid Alipay logs -1 and a failed purchase, logs no success, and returns to the game.
		assertTrue(payLogged(-1));
		assertTrue(purchaseLogged(false));
		assertFalse(purchaseLogged(true));
		assertEquals(reports + 1, AppRun.served("/analysis/stream/streamRecharge?"));
		assertTrue(run.top() instanceof MainActivity);

		// The failed attempt closed the pay screen, so pay is called again from the game with
		// Alipay switched to paid.
		PayTask.setPaidForTest(true);
		run.call("pay", ORDER);
		choose(1);
		assertTrue(payLogged(0));
		assertTrue(purchaseLogged(true));
		// A paid result shows a dialog whose negative button returns to the game.
		AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(done.isShowing());
		done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run.settle();
		assertTrue(run.top() instanceof MainActivity);
	}

	@Test
	public void unionPayAnswerIsShownAndBroadcast() {
		// isRation is set to 1 only for this test; the finally puts it back to 0 even when an
		// assertion fails.
		AccountRoutes.setConf("isRation", "1");
		try {
			payScreen();
			// Unpaid UnionPay shows the cancel text in a dialog and logs -1.
			choose(2);
			assertTrue(AppRun.dialog().contains(str("ppgame_unionpay_pay_cancel")));
			assertTrue(payLogged(-1));
			UPPayAssistEx.setPaidForTest(true);
			// After UnionPay is switched to paid, choosing id 3 logs 0.
			choose(3);
			assertTrue(payLogged(0));
		} finally {
			AccountRoutes.setConf("isRation", "0");
		}
	}

	@Test
	public void prepaidCardChecksItsFieldsThenTheServerAnswersUnpaidUnlessATestPays() {
		AccountRoutes.setConf("isRation", "1");
		try {
			payScreen("5000");
			choose(4);
			assertTrue(run.top() instanceof CaiFuTongActivity);
			// With both fields empty, the account is checked first, then the password, each with
			// its own toast.
			run.click("caifutong_go");
			assertEquals(str("ppgame_sdk_deposit_caifutong_account_no_hint"), ShadowToast.getTextOfLatestToast());
			run.type("caifutong_card_account", "1234567890123456");
			run.click("caifutong_go");
			assertEquals(str("ppgame_sdk_deposit_caifutong_password_no_hint"), ShadowToast.getTextOfLatestToast());
			run.type("caifutong_card_password", "123456789012345678");
			// Only a click with both fields filled reaches the deposit route; the count is taken
			// before and after it.
			int checks = AppRun.served("/gamesdk/pay/deposit");
			run.click("caifutong_go");
			assertEquals(checks + 1, AppRun.served("/gamesdk/pay/deposit"));
			assertFalse(AppRun.dialog().isEmpty());
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			run.settle();
			// Dismissing the answer dialog ends the attempt with -1 while card payments are
			// unpaid.
			assertTrue(payLogged(-1));

			// Card payments are switched to paid, and a new pay call repeats the same steps; this
			// time dismissal logs 0.
			PayRoutes.setCardPaidForTest(true);
			run.call("pay", ORDER.replace("\"600\"", "\"5000\""));
			choose(4);
			run.type("caifutong_card_account", "1234567890123456");
			run.type("caifutong_card_password", "123456789012345678");
			run.click("caifutong_go");
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			run.settle();
			assertTrue(payLogged(0));
		} finally {
			AccountRoutes.setConf("isRation", "0");
		}
	}

	@Test
	public void amountsOnTheAmountScreenThenTheCardRefusesAnAmountItDoesNotSell() {
		// The amount screen is built directly, outside the game session, with an order id and an
		// empty originalMoney extra.
		MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class,
				new Intent().putExtra(MoneyActivity.INFO, "cp2002").putExtra("originalMoney", "")).setup().get();
		run.settle();
		// View id 2 picks the preset whose text is entry 2 of the ppgame_money array.
		money.findViewById(2).performClick();
		assertEquals(money.getResources().getStringArray(money.getResources().getIdentifier("ppgame_money", "array",
				money.getPackageName()))[2], ((TextView) money.findViewById(id(money, "et_money"))).getText().toString());
		((TextView) money.findViewById(id(money, "et_money"))).setText("");
		// An empty amount only toasts the no-amount text.
		money.findViewById(id(money, "et_money_sure")).performClick();
		assertEquals(money.getString(money.getResources().getIdentifier("p2r9r_sdk_deposits_no_choose_money", "string",
				money.getPackageName())), ShadowToast.getTextOfLatestToast());
		// Each value is refused with the same toast and starts no activity: 100001 is over 100000,
		// 1.5 is not whole, and a lone dot is not a number.
		for (String wrong : new String[] {"100001", "1.5", "."}) {
			((TextView) money.findViewById(id(money, "et_money"))).setText(wrong);
			money.findViewById(id(money, "et_money_sure")).performClick();
			assertEquals("请输入0到10万之间的整数", ShadowToast.getTextOfLatestToast());
			assertEquals(null, org.robolectric.Shadows.shadowOf(money).getNextStartedActivity());
		}
		((TextView) money.findViewById(id(money, "et_money"))).setText("6");
		money.findViewById(id(money, "et_money_sure")).performClick();
		Intent pay = org.robolectric.Shadows.shadowOf(money).getNextStartedActivity();
		assertEquals(6.0, pay.getDoubleExtra("money", 0), 0);

		AccountRoutes.setConf("isRation", "1");
		try {
			// The pay screen is built from the intent the amount screen started, so 6 shows as
			// 6.0; id 4 then starts the card screen.
			DepositsActivity deposits = Robolectric.buildActivity(DepositsActivity.class, pay).setup().get();
			assertEquals("6.0", ((TextView) deposits.findViewById(id(deposits, "tv_sdk_deposits_money"))).getText().toString());
			deposits.findViewById(4).performClick();
			Intent card = org.robolectric.Shadows.shadowOf(deposits).getNextStartedActivity();
			CaiFuTongActivity cardScreen = Robolectric.buildActivity(CaiFuTongActivity.class, card).setup().get();
			((TextView) cardScreen.findViewById(id(cardScreen, "caifutong_card_account"))).setText("1234567890123456");
			((TextView) cardScreen.findViewById(id(cardScreen, "caifutong_card_password"))).setText("123456789012345678");
			// A fully filled card entry for 6 is refused with the illegal-count toast.
			cardScreen.findViewById(id(cardScreen, "caifutong_go")).performClick();
			assertEquals(cardScreen.getString(cardScreen.getResources().getIdentifier("ppgame_sdk_deposit_caifutong_count_ilegal",
					"string", cardScreen.getPackageName())), ShadowToast.getTextOfLatestToast());
		} finally {
			AccountRoutes.setConf("isRation", "0");
		}
	}

	/**
	 * Resolves a view id by resource name, for screens built outside AppRun.
	 */
	private static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	@Test
	public void googlePayIsCancelledUnlessATestPaysThenTheOrderIsReported() {
		// isRation 1 and payment 5 are set for this test only; the finally sets them to 0 and 7.
		AccountRoutes.setConf("isRation", "1");
		AccountRoutes.setConf("payment", "5");
		try {
			DepositsActivity deposits = payScreen();
			// With the billing service unpaid, choosing id 7 logs -1.
			choose(7);
			assertTrue(payLogged(-1));

			IInAppBillingService.Stub.setPaidForTest(true);
			run.call("pay", ORDER);
			deposits = (DepositsActivity) run.top();
			choose(7);
			// When paid, billing starts an IntentSender with request code 10001, which the test
			// answers itself.
			assertEquals(10001, org.robolectric.Shadows.shadowOf(deposits).getLastIntentSenderRequest().requestCode);
			// FLAG_NO_CREATE returns only a PendingIntent that already exists, so this recovers
			// one made earlier for the purchase action; its saved intent becomes the result data.
			android.app.PendingIntent buy = android.app.PendingIntent.getActivity(deposits, 0,
					new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending"), android.app.PendingIntent.FLAG_NO_CREATE);
			int reports = AppRun.served("/gamesdk/pay/googleOrder");
			// Delivering RESULT_OK for 10001 with that data must report the order to googleOrder
			// once and log 0.
			org.robolectric.Shadows.shadowOf(deposits).callOnActivityResult(10001, Activity.RESULT_OK,
					org.robolectric.Shadows.shadowOf(buy).getSavedIntent());
			run.settle();
			assertEquals(reports + 1, AppRun.served("/gamesdk/pay/googleOrder"));
			assertTrue(payLogged(0));
		} finally {
			AccountRoutes.setConf("isRation", "0");
			AccountRoutes.setConf("payment", "7");
		}
	}

	@Test
	public void weChatPayNeedsWeChatAndItsEntryActivityReportsTheResult() {
		payScreen();
		// With no WeChat client present, choosing id 8 only toasts the install prompt.
		choose(8);
		assertEquals("请先安装微信客户端，再使用微信支付功能", ShadowToast.getTextOfLatestToast());

		// The entry activity is driven directly. errCode 0 logs 0 and finishes it; a new entry is
		// built for the -1 response because the first one is already finishing.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		PayResp resp = new PayResp();
		resp.errCode = 0;
		entry.onResp(resp);
		run.settle();
		assertTrue(payLogged(0));
		assertTrue(entry.isFinishing());

		entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		resp.errCode = -1;
		entry.onResp(resp);
		run.settle();
		assertTrue(payLogged(-1));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void backToTheGameAndCustomerServiceFromThePayScreen() {
		// Customer service opens over the pay screen, and its back button returns there. Back to
		// game leaves without logging a paid result.
		payScreen();
		run.click("tv_deposit_customer_service");
		assertTrue(run.top() instanceof CustomerServiceActivity);
		run.click("btn_customer_back");
		assertTrue(run.top() instanceof DepositsActivity);
		run.click("bt_sdk_deposits_back_to_game");
		assertTrue(run.top() instanceof MainActivity);
		assertFalse(payLogged(0));
	}
}
