/*
 * Static helpers for device and package facts: a channel name taken from entry names inside the
 * installed APK, the Android ID, today's date and the platform SDK level.
 */
package com.solvaria.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 设备与安装包信息
 */
public class AndroidTools {
	private static final String CHANNEL_DIR = "META-INF/channel/";

	/**
	 * 在安装包的 META-INF/channel/ 下找名为 prefix+值 的条目，返回值；没有时返回 null
	 */
	public static String getLogicChannel(Context context, String prefix) {
		if (context == null || context.getApplicationInfo() == null) {
			return null;
		}
		String apk = context.getApplicationInfo().sourceDir;
		if (apk == null) {
			return null;
		}
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(apk);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				// The first match in zip order wins. An entry equal to the directory plus prefix
				// with nothing after it is skipped by the length check. Read failures give null,
				// and the zip is closed in finally, even after the early return.
				if (name.startsWith(CHANNEL_DIR + prefix) && name.length() > (CHANNEL_DIR + prefix).length()) {
					return name.substring((CHANNEL_DIR + prefix).length());
				}
			}
		} catch (IOException e) {
			LogUtil.w("读取渠道信息失败:" + e.getMessage());
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static String getAndroidID(Context context) {
		// Reads the ANDROID_ID secure setting; context must not be null.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 当天日期，如 2024-01-31
	 */
	public static String getDay() {
		// A new formatter each call, because SimpleDateFormat is not thread-safe; the date follows
		// the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}
}
