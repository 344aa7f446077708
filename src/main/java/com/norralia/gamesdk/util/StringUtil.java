package com.norralia.gamesdk.util;

import org.json.JSONObject;

public class StringUtil {

	public static boolean isEmpty(String str) {
		boolean flag = false;
		if(str == null || "".equals(str)) flag = true;
		return flag;
	}

	public static boolean isEmpty(JSONObject json) {
		return json == null || json.length() == 0;
	}
}
