/*
 * Acts as a launch screen: it initialises TeaAgent analytics with a fixed app name, channel and
 * aid, then after 300 ms starts whichever activity handles the "com.ttgame.main" action and
 * finishes itself, reporting resume and pause to TeaAgent in between.
 */
package com.obmebex.sdkall.sdk.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obmebex.sdkall.utils.LogUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;

public class FirstActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log("====== register =====");
		TeaAgent.init(TeaConfigBuilder.create(this)
				.setAppName("公子修魔我修仙")
				.setChannel("fandian")
				.setAid(0)
				.createTeaConfig());
		LogUtil.log("====== register ===== end ");
		
		
		// The Handler is created on the main thread in onCreate, so the hand-off runs there 300 ms
		// after onCreate returns.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtil.log("---- onSplashStop ----");
				Intent intent = new Intent();
				intent.setAction("com.ttgame.main");
				startActivity(intent);
				finish();
			}
		}, 300);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TeaAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TeaAgent.onPause(this);
	}
}
