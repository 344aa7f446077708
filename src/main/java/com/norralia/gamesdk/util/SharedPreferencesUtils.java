/*
 * Writes and reads single string values in a named private preferences file; commit writes
 * synchronously before returning.
 */
package com.norralia.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名和键读写SharedPreferences
 */
public class SharedPreferencesUtils {

	public static void saveString(Context context, String file, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过时返回空字符串
	 */
	public static String getString(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// A missing key reads as "", so callers cannot tell an unset key from a saved empty value.
		return sp.getString(key, "");
	}
}
