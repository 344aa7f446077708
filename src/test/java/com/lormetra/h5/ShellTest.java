/*
 * Tests the app shell directly, without the AppRun stack. It covers the application's one-time
 * set-up flag in the default preferences and the splash's 300 ms delay before it starts the game
 * screen by action and finishes. It also covers the game screen's WebView wiring: the loaded URL,
 * the progress text, JS alerts shown as dialogs and the toast on a load error.
 */
package com.lormetra.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.lormetra.wzxx.R;
import com.obmebex.sdkall.sdk.request.FirstActivity;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** App start, splash and the game screen. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void appStartSetsUpX5OncePerVersion() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof mApplication);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals(1, prefs.getInt("firstLaunch", 0));
		// a stored version above the app's means the set-up already ran: a later start leaves it
		prefs.edit().putInt("firstLaunch", 7).commit();
		app.onCreate();
		assertEquals(7, prefs.getInt("firstLaunch", 0));
		// A stored 0 is below the app's value, so onCreate runs the set-up again and writes 1
		// back.
		prefs.edit().putInt("firstLaunch", 0).commit();
		app.onCreate();
		assertEquals(1, prefs.getInt("firstLaunch", 0));
	}

	@Test
	public void splashOpensTheGameAfter300ms() {
		ActivityController<FirstActivity> splash = Robolectric.buildActivity(FirstActivity.class).setup();
		Application app = RuntimeEnvironment.getApplication();
		// At 250 ms nothing has started yet; the next 60 ms brings the clock to 310 ms, past the
		// 300 ms delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.ttgame.main", started.getAction());
		assertEquals(MainActivity.class.getName(),
				app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		// The splash finishes itself once it has started the game.
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void gameScreenLoadsThePageAndShowsProgressAlertsAndErrors() {
		MainActivity game = AppRun.startGame().get();
		WebView web = (WebView) game.findViewById(R.id.webview);
		assertEquals("https://h5-res.example/package/channel/?isQY=true&plat=qy",
				shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());

		TextView tv = (TextView) game.findViewById(R.id.tv);
		// Progress below 100 is shown as text; at 100 both the text and the progress bar are
		// hidden.
		web.getWebChromeClient().onProgressChanged(web, 42);
		assertEquals("Loading...42%", tv.getText().toString());
		web.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, tv.getVisibility());
		assertEquals(View.GONE, game.findViewById(R.id.progressbar).getVisibility());

		final boolean[] confirmed = {false};
		// Returning true means the app handles the alert itself; the JsResult records whether the
		// positive button confirmed it.
		assertTrue(web.getWebChromeClient().onJsAlert(web, "https://h5-res.example/", "背包已满", new JsResult() {
			@Override
			public void cancel() {
			}

			@Override
			public void confirm() {
				confirmed[0] = true;
			}
		}));
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("背包已满", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers the button click and the dismissal as main-looper messages, so the
		// looper is idled before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed[0]);
		assertFalse(alert.isShowing());

		// Error -2 on the page URL is a failed load, which the app reports with a toast.
		web.getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://h5-res.example/");
		assertEquals("游戏链接加载失败, 请退出重试", ShadowToast.getTextOfLatestToast());
	}
}
