/*
 * Callbacks a platform adapter uses to report init, login, logout, pay and exit outcomes, with a
 * message and code on both failure paths.
 */
package com.obmebex.sdkall.listener;

import com.obmebex.sdkall.entity.CallbackInfo;

public interface OnThirdSdkListener {
	void onInitSucces();

	void onLoginSuccess(CallbackInfo callbackInfo);

	void onLoginFail(String msg, int code);

	void onLogoutSuccess();

	void onPaySuccess(String orderId);

	void onPayFail(String msg, int code);

	void onExitSuccess();
}
