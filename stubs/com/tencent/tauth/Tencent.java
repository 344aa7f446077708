// Stand-in for the QQ SDK's Tencent (com.tencent.tauth): there is no QQ client here, so sign-in and share
// calls answer the listener with an error (no app id) or a cancel, and never with a result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Tencent {

	private static final String TAG = "Tencent";
	public static final int ERROR_NO_APPID = -5;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		Log.i(TAG, "createInstance appId=" + appId);
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		Log.i(TAG, "login scope=" + scope);
		answer(activity, listener, "login");
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Log.i(TAG, "shareToQQ " + params);
		answer(activity, listener, "shareToQQ");
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		Log.i(TAG, "shareToQzone " + params);
		answer(activity, listener, "shareToQzone");
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		Log.i(TAG, "onActivityResultData requestCode=" + requestCode + " resultCode=" + resultCode);
		if (listener == null) {
			return false;
		}
		// Always reports cancel, whatever the result data.
		listener.onCancel();
		return true;
	}

	private void answer(Activity activity, final IUiListener listener, final String call) {
		if (listener == null) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Never delivers onComplete: an empty app id gives onError, and any other answers
				// onCancel, where the QQ SDK would open the QQ client.
				if (appId == null || appId.length() == 0) {
					listener.onError(new UiError(ERROR_NO_APPID, "no QQ app id", call));
				} else {
					listener.onCancel();
				}
			}
		};
		if (activity != null) {
			activity.runOnUiThread(runnable);
		} else {
			runnable.run();
		}
	}
}
