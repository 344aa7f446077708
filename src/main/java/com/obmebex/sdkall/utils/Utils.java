/*
 * Reads application meta-data declared in the manifest and returns it as strings.
 */
package com.obmebex.sdkall.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {

	/**
	 * Converts the stored value with String.valueOf, so an integer entry 5 comes back as "5". A
	 * null argument, unknown package, absent bundle or absent key all give "" rather than null;
	 * only the last two are logged.
	 */
	public static String getMeTaData(Context context, String key) {
		if (context == null || key == null) {
			return "";
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null) {
				Object value = metaData.get(key);
				if (value != null) {
					return String.valueOf(value);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LogUtil.log("meta-data not found:" + key);
		return "";
	}

	/**
	 * Same lookup under another name; it only delegates to getMeTaData.
	 */
	public static String getNOXMeTaData(Context context, String key) {
		return getMeTaData(context, key);
	}
}
