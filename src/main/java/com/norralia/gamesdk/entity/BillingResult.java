/*
 * Parses the order-creation response JSON into a code, the raw data text and a content string.
 * Blank or malformed input leaves code -1 and empty strings, so callers comparing with
 * CODE_ORDER_CREATED see a failure.
 */
package com.norralia.gamesdk.entity;

import com.norralia.gamesdk.log.Print;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单接口返回结果：code为16时下单成功，data.content为支付方式所需的内容
 */
public class BillingResult {
	public static final int CODE_ORDER_CREATED = 16;

	private int code = -1;
	private String message = "";
	private String data = "";
	private String content = "";

	public BillingResult(String result) {
		if (result == null || "".equals(result.trim())) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			code = json.optInt("code", -1);
			message = json.optString("message");
			Object dataValue = json.opt("data");
			if (dataValue instanceof JSONObject) {
				data = dataValue.toString();
				content = ((JSONObject) dataValue).optString("content");
			} else if (dataValue != null && dataValue != JSONObject.NULL) {
				data = String.valueOf(dataValue);
			}
			// When data carries no content, the message is used as the content instead.
			if ("".equals(content)) {
				content = message;
			}
		} catch (JSONException e) {
			Print.out("下单结果解析失败：" + result);
		}
	}

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}

	public String getContent() {
		return content;
	}
}
