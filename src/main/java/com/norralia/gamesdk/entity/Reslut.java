/*
 * Immutable pair of the status code and message carried by a server reply, both as strings;
 * toString prints both for logging.
 */
package com.norralia.gamesdk.entity;

import java.io.Serializable;

/**
 * 服务器返回的状态码和提示信息
 */
public class Reslut implements Serializable {

	private static final long serialVersionUID = -2210367427617330542L;

	private String code;
	private String message;

	/**
	 * Either value may be empty when no reply arrived, as CustomerManager then builds one from two
	 * empty strings.
	 */
	public Reslut(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "Reslut [code=" + code + ", message=" + message + "]";
	}
}
