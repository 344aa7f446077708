// Stand-in for the QQ SDK's IUiListener (com.tencent.tauth): the result callback of sign-in and share calls.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
