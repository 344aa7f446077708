/*
 * Lazily created singleton that stores the Application given to initApp; initApp reads the package
 * name first, so passing null throws a NullPointerException.
 */
package com.obmebex.sdkall.sdk.activity;

import android.app.Application;

import com.obmebex.sdkall.utils.LogUtil;

public class RequestInctence {
	private static RequestInctence instance;
	private Application mApp;

	public static RequestInctence getInstance() {
		if (instance == null) {
			instance = new RequestInctence();
		}
		return instance;
	}

	private RequestInctence() {
	}

	public void initApp(Application app) {
		LogUtil.log("RequestInctence initApp:" + app.getPackageName());
		this.mApp = app;
	}
}
