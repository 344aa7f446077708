/*
 * Passes the request to Signature.parse unchanged, so both give identical signatures.
 */
package com.norralia.gamesdk.util;

import android.content.Context;

import java.util.HashMap;

/**
 * 请求参数签名，与接口请求使用同一签名规则
 */
public class SignUtils {

	public static String getSign(Context context, HashMap<String, Object> params) {
		return Signature.parse(context, params);
	}

}
