/*
 * Checks SDK start-up as the game screen starts it. It covers the settings read into TFAppInfo,
 * one init request, one device-activation report carrying the device id that AppRun.fresh sets,
 * and the plug-in's init log line. A second fresh start must repeat the init request but must not
 * send the device report again, because the first-launch flag is stored as false.
 */
package com.lormetra.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solvaria.sdk.model.TFAppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** TFSDK.init: settings, the type-1 result, activation and the first-launch device report. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void initReadsSettingsActivatesAndReportsTheDeviceOnce() {
		// Baselines, so the counts below measure only this test's requests.
		int inits = AppRun.served("/user/getInitInfo?");
		int actives = AppRun.served("/analysis/stream/streamDeviceActive?");
		AppRun.startGame();
		assertEquals("1001", TFAppInfo.CP_APPID);
		assertEquals("160068", TFAppInfo.CHANNEL_ID);
		assertEquals("", TFAppInfo.TF_LOGIN_KEY);
		// The device report arrives asynchronously, so the test waits up to 5 s for it before
		// checking the init count.
		assertTrue(AppRun.settle(() -> AppRun.served("/analysis/stream/streamDeviceActive?") == actives + 1, 5000));
		assertEquals(inits + 1, AppRun.served("/user/getInitInfo?"));
		assertEquals("ry1001", TFAppInfo.REYUN_ID);
		assertTrue(TFAppInfo.ANALYSIS_URL.endsWith("/analysis"));
		assertTrue(AppRun.served("streamDeviceActive?app_id=1001&device_id=a1b2c3d4e5f60718&os=2&package_id=0") > 0);
		// ThirdPlatform.onCreate -> QYManager.init -> the plug-in's init -> onInit(0)
		boolean inited = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TFSDK")) {
			inited |= item.msg.equals("qianyou init finish:0");
		}
		assertTrue(inited);

		// a second start activates again but sends no device report
		AppRun.fresh();
		AppRun.startGame();
		assertTrue(AppRun.settle(() -> AppRun.served("/user/getInitInfo?") == inits + 2, 5000));
		// Waits another 500 ms with a condition that never holds, giving a late second device
		// report time to arrive before the count is checked.
		AppRun.settle(() -> false, 500);
		assertEquals(actives + 1, AppRun.served("/analysis/stream/streamDeviceActive?"));
		assertEquals(false, RuntimeEnvironment.getApplication()
				.getSharedPreferences("open_first_time", Context.MODE_PRIVATE).getBoolean("FIRST", true));
	}
}
