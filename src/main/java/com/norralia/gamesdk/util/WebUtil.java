/*
 * Holds the SDK's endpoint configuration and device facts. getProperties loads an assets
 * properties file once into a static cache and also records the application context on this
 * instance. connectUrl passes URLs through HttpUtils.getFullUrl only after getProperties has run
 * on the same instance; before that the path is used as given. The static helpers return the
 * device model, the OS release, a stable device id and a server time estimated from
 * SharedPreferences.
 */
package com.norralia.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.norralia.gamesdk.log.Print;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * 接口地址配置及设备信息
 */
public class WebUtil {

	public static final String PROPERTIES_FILE = "ppgame_sdk.properties";
	private static final String DEVICE_PREFS = "ppgame_sdk_device";

	private static Properties properties;
	private Context context;

	/**
	 * 读取assets下的接口地址配置，值为相对domain_host的路径
	 */
	public Properties getProperties(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		synchronized (WebUtil.class) {
			if (properties == null) {
				Properties loaded = new Properties();
				InputStream in = null;
				try {
					in = context.getAssets().open(PROPERTIES_FILE);
					loaded.load(new InputStreamReader(in, "UTF-8"));
					properties = loaded;
				} catch (IOException e) {
					Print.out("读取" + PROPERTIES_FILE + "失败：" + e.getMessage());
					// On a read failure the empty set is returned but not cached, so the next call
					// tries the file again.
					return loaded;
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return properties;
		}
	}

	/**
	 * 把参数以GET形式拼接到地址后面；相对路径接在domain_host后面
	 */
	public String connectUrl(String url, HashMap<String, Object> params) {
		if (url == null) {
			return null;
		}
		String fullUrl = url;
		if (context != null) {
			fullUrl = HttpUtils.getFullUrl(context, url);
		}
		if (params == null || params.isEmpty()) {
			return fullUrl;
		}
		StringBuilder sb = new StringBuilder(fullUrl);
		// Adds "?" or "&" depending on whether the URL already has a query. For example, "pay?x=1"
		// with {k="a b"} becomes "pay?x=1&k=a+b"; the HashMap's order decides the parameter order.
		sb.append(fullUrl.contains("?") ? "&" : "?");
		boolean first = true;
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (!first) {
					sb.append("&");
				}
				first = false;
				Object value = entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/** 手机型号 */
	public static String getPhoneType() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** 系统版本 */
	public static String getSystemNum() {
		return "android " + Build.VERSION.RELEASE;
	}

	/**
	 * 设备标识：ANDROID_ID，取不到时使用首次生成并保存的UUID
	 */
	public static String getPhoneId(Context context) {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty id and the one listed value are handled as if ANDROID_ID were missing.
		if (androidId != null && !"".equals(androidId) && !"9774d56d682e549c".equals(androidId)) {
			return androidId;
		}
		SharedPreferences sp = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
		String phoneId = sp.getString("phone_key", "");
		if ("".equals(phoneId)) {
			// The fallback is a random UUID without dashes, 32 hex characters, written with commit
			// so that later calls read the same id.
			phoneId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("phone_key", phoneId).commit();
		}
		return phoneId;
	}

	/**
	 * 按最近一次服务器响应的时间推算当前服务器时间（秒），没有记录时返回0
	 */
	public static long getAPISystemTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(HttpUtils.TIME_PREFS, Context.MODE_PRIVATE);
		long apiTime = sp.getLong(HttpUtils.KEY_API_TIME, 0);
		long localTime = sp.getLong(HttpUtils.KEY_LOCAL_TIME, 0);
		if (apiTime == 0) {
			return 0;
		}
		// Adds the seconds elapsed since the stored local time to the stored server time: server
		// 1000, local 900 and now 950 give 1050.
		return apiTime + (System.currentTimeMillis() / 1000 - localTime);
	}
}
