package com.norralia.gamesdk.util;

import org.json.JSONObject;

public class StringUtil {

	public static boolean isEmpty(String params) {
		return params == null || "".equals(params);
	}

	public static boolean isEmpty(JSONObject json) {
		return json == null || json.length() == 0;
	}
}
