/*
 * Game-facing results; AllMainRequest passes code 0 for every success.
 */
package com.obmebex.sdkall.listener;

public interface SDKListener {
	void onInit(int code);

	void onLogin(Object data, int code);

	void onLogout(int code);

	void onPay(int code);

	void onExit(int code);
}
