/*
 * Pulls resultStatus out of a semicolon-separated result string. Other keys are ignored, and a
 * missing or malformed status leaves "".
 */
package com.norralia.gamesdk.deposit.zhifubao;

/**
 * 支付宝返回结果：resultStatus={9000};memo={...};result={...}
 */
public class Result {

	private String resultStatus = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		String[] parts = rawResult.split(";");
		for (String part : parts) {
			String item = part.trim();
			if (item.startsWith("resultStatus=")) {
				resultStatus = getValue(item, "resultStatus");
			}
		}
	}

	/**
	 * The value lies between "key={" at index 0 and the last "}". For example,
	 * "resultStatus={6001}" gives "6001", while a part with no closing brace after the prefix
	 * gives "".
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		if (start != 0 || end < prefix.length()) {
			return "";
		}
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
