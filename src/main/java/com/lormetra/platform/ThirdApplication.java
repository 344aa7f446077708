/*
 * Runs the parent application's startup, then initializes RequestInctence with this application
 * when the process starts.
 */
package com.lormetra.platform;

import com.obmebex.sdkall.sdk.activity.QYApplication;
import com.obmebex.sdkall.sdk.activity.RequestInctence;

public class ThirdApplication extends QYApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		RequestInctence.getInstance().initApp(ThirdApplication.this);
	}

}
