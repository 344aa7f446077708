/*
 * Gates android Log calls by a global numeric level, all tagged with TFAppInfo.TAG. Each method
 * logs only when LOG_LEVEL is at least its threshold (e 1, w 2, d 3, i 4), so 0 silences
 * everything and the default 4 enables all.
 */
package com.solvaria.sdk.utils;

import android.util.Log;

import com.solvaria.sdk.model.TFAppInfo;

/**
 * 日志工具类
 */
public class LogUtil {
	public static int LOG_LEVEL =4;
	public static void setLogLevel(int level){
		LOG_LEVEL = level;
	}
	public static void e(String string){
		if(LOG_LEVEL>=1)
		Log.e(TFAppInfo.TAG, ""+string);
	}
	public static void w(String string){
		if(LOG_LEVEL>=2)
		Log.w(TFAppInfo.TAG, ""+string);
	}
	public static void d(String string){
		if(LOG_LEVEL>=3)
			Log.d(TFAppInfo.TAG, ""+string);
	}
	public static void i(String string){
		if(LOG_LEVEL>=4)
		Log.i(TFAppInfo.TAG, ""+string);
	}
}
