// Stand-in for the analytics SDK's EventUtils: logs register, login and purchase events instead of reporting them.
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {

	private static final String TAG = "EventUtils";

	public static void setRegister(String method, boolean success) {
		Log.i(TAG, "register method=" + method + " success=" + success);
	}

	public static void setLogin(String method, boolean success) {
		Log.i(TAG, "login method=" + method + " success=" + success);
	}

	public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
			String paymentChannel, String currency, boolean success, int currencyAmount) {
		// Only logs; nothing is sent to the analytics service.
		Log.i(TAG, "purchase contentType=" + contentType + " contentName=" + contentName + " contentId=" + contentId
				+ " contentNumber=" + contentNumber + " paymentChannel=" + paymentChannel + " currency=" + currency
				+ " success=" + success + " currencyAmount=" + currencyAmount);
	}
}
