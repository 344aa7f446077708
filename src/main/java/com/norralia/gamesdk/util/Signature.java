/*
 * Produces a lowercase hex MD5 over the sorted key=value& pairs followed by the app key read from
 * manifest meta-data. Any "sign" entry is left out, so a map that already carries its signature
 * signs to the same value again.
 */
package com.norralia.gamesdk.util;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 请求参数签名：按参数名排序拼接 k=v&，末尾接上应用标识，取MD5
 */
public class Signature {

	private static final String APP_KEY_META = "com_game_name";

	public static String parse(Context context, HashMap<String, Object> params) {
		ArrayList<String> keys = new ArrayList<String>();
		if (params != null) {
			for (String key : params.keySet()) {
				if (key != null && !"sign".equals(key)) {
					keys.add(key);
				}
			}
		}
		// Natural string order: b=2 and a=1 with app key K give "a=1&b=2&K".
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			// params is non-null here, since keys is empty otherwise.
			Object value = params.get(key);
			sb.append(key).append("=").append(value == null ? "" : String.valueOf(value)).append("&");
		}
		sb.append(getAppKey(context));
		return md5(sb.toString());
	}

	private static String getAppKey(Context context) {
		Object value = ApplicationHelper.getMetaData(context).get(APP_KEY_META);
		return value == null ? "" : String.valueOf(value);
	}

	static String md5(String content) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(content.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff stops sign extension, and one-digit values get a leading zero,
				// so each byte gives two characters and the result has 32.
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1) {
					sb.append("0");
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// An empty string is returned if MD5 or UTF-8 is unavailable.
		return "";
	}
}
