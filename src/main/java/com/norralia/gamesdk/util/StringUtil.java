/*
 * Null-or-empty checks: a string is empty when null or "", a JSON object when null or keyless.
 */
package com.norralia.gamesdk.util;

import org.json.JSONObject;

public class StringUtil {

	public static boolean isEmpty(String params) {
		boolean flag = false;
		if(params == null || "".equals(params)) flag = true;
		return flag;
	}

	public static boolean isEmpty(JSONObject json) {
		return json == null || json.length() == 0;
	}
}
