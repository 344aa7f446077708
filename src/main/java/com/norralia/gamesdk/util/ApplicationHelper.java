/*
 * Reads the app's ApplicationInfo with manifest meta-data and exposes that meta-data as a Bundle
 * that is never null. The two app-key getters pass a meta-data name to Utils.getMeTaData.
 */
package com.norralia.gamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.obmebex.sdkall.utils.Utils;

/**
 * 读取应用信息及 AndroidManifest 中的 meta-data
 */
public class ApplicationHelper {

	private static final String TAG = "ApplicationHelper";

	public static ApplicationInfo getAppInfo(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getAppInfo error: " + e.getMessage());
			// Falls back to the context's own ApplicationInfo, whose metaData may be null, which
			// is why getMetaData checks it.
			return context.getApplicationInfo();
		}
	}

	public static Bundle getMetaData(Context context) {
		Bundle metaData = getAppInfo(context).metaData;
		if (metaData == null) {
			// An empty Bundle lets callers such as Signature call get() without a null check.
			metaData = new Bundle();
		}
		return metaData;
	}

	public static String getQQAppId(Context context) {
		return getMetaValue(context, "com_obmebex_qq_appId");
	}

	public static String getWeiboKey(Context context) {
		return getMetaValue(context, "com_obmebex_weibo_appKey");
	}

	private static String getMetaValue(Context context, String name) {
		return Utils.getMeTaData(context, name);
	}
}
