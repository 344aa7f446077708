/*
 * Static logging wrapper that writes info lines under one fixed tag, with a global switch that
 * setEnable flips.
 */
package com.norralia.gamesdk.log;

import android.util.Log;

/**
 * SDK日志输出，由运行配置控制开关
 */
public class Print {

	private static final String TAG = "ppgame_sdk";
	private static boolean enable = true;

	public static void out(String msg) {
		if (enable) {
			// Concatenating with "" turns a null message into the text "null" rather than passing
			// null to Log.i.
			Log.i(TAG, "" + msg);
		}
	}

	public static void setEnable(boolean isEnable) {
		enable = isEnable;
	}

	public static boolean isEnable() {
		return enable;
	}
}
