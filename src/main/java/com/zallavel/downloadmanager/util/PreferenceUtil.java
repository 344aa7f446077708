/*
 * Reads the saved download list as one string from the private preferences file named by
 * PREFERENCE_NAME, giving an empty string when none is stored, and writes one string value with a
 * blocking commit.
 */
package com.zallavel.downloadmanager.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	private static final String PREFERENCE_NAME = "cof";
	private static final String DOWNLOAD_LIST = "downloadList";

	/**
	 * 获取任务下载信息
	 */
	public static String getDownloadInfo(Context mContext) {
		SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(DOWNLOAD_LIST, "");
	}

	public static void submitEditor(SharedPreferences preferences, String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
