/*
 * Mutable holder pairing a status code with a text result; result stays null until setResult is
 * called.
 */
package com.solvaria.sdk.model;

/**
 * 网络请求结果：status 为 0 表示请求成功，result 为服务器返回的内容或错误信息
 */
public class ResponeResult {
	private int status;
	private String result;

	public ResponeResult(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
