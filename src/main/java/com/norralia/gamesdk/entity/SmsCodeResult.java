/*
 * Reads the code, the message and the verification code out of a server reply to an SMS code
 * request.
 */
package com.norralia.gamesdk.entity;

import org.json.JSONObject;

/**
 * 短信验证码相关请求的返回结果
 */
public class SmsCodeResult {

	private String code = "";
	private String message = "";
	private String veriCode = "";

	/**
	 * A null json, or a reply without a data object, leaves the missing values as empty strings
	 * rather than null.
	 */
	public SmsCodeResult(JSONObject json) {
		if (json != null) {
			code = json.optString("code", "");
			message = json.optString("message", "");
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				veriCode = data.optString("vericode", "");
			}
		}
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getVeriCode() {
		return veriCode;
	}
}
