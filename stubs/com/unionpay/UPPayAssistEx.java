// Stand-in for the UnionPay payment plug-in's UPPayAssistEx (com.unionpay): startPay opens the stand-in plug-in screen
// com.unionpay.uppay.PayActivity for requestCode 10, which answers extra pay_result "fail" for a malformed tn and "cancel"
// (nothing paid) otherwise; only a test's own call to setPaidForTest(true) makes it answer "success".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

	private static final String TAG = "UPPayAssistEx";
	public static final int PLUGIN_NOT_FOUND = -1;
	private static final int PLUGIN_VALID = 0;
	private static final int REQUEST_CODE = 10;

	private static volatile boolean paidForTest;

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static boolean isPaidForTest() {
		return paidForTest;
	}

	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		Log.i(TAG, "startPay tn=" + tn + " mode=" + mode);
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra(PayActivity.EXTRA_TN, tn);
		intent.putExtra(PayActivity.EXTRA_MODE, mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return PLUGIN_VALID;
	}
}
