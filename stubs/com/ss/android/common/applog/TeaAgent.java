// Stand-in for the analytics SDK's TeaAgent: logs init, resume and pause instead of reporting them.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {

	private static final String TAG = "TeaAgent";

	private static TeaConfig config;

	public static void init(TeaConfig teaConfig) {
		config = teaConfig;
		Log.i(TAG, "init " + teaConfig);
	}

	public static TeaConfig getConfig() {
		return config;
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + name(context));
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + name(context));
	}

	private static String name(Context context) {
		return context != null ? context.getClass().getSimpleName() : "null";
	}
}
