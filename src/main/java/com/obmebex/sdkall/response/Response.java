/*
 * Base reply with a numeric code and text message; code starts at -1 and message at "", so a reply
 * nobody fills keeps code -1.
 */
package com.obmebex.sdkall.response;

public class Response {
	private int code = -1;
	private String message = "";

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "code=" + code + " | message=" + message;
	}
}
