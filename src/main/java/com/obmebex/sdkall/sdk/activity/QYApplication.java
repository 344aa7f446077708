/*
 * Application subclass whose only added work is logging a marker line after the base onCreate,
 * when the process creates the Application.
 */
package com.obmebex.sdkall.sdk.activity;

import android.app.Application;

import com.obmebex.sdkall.utils.LogUtil;

public class QYApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.log("===================== QYApplication onCreate ======================");
	}
}
