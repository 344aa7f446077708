// Stand-in for the UnionPay plug-in's payment screen (com.unionpay.uppay.PayActivity): no UI; it answers the caller at once
// with extra pay_result: "fail" for a tn that is not a transaction number or a mode other than "00"/"01", "cancel"
// (nothing paid) otherwise, and "success" only after a test's own call to UPPayAssistEx.setPaidForTest(true).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

	private static final String TAG = "UPPayActivity";
	public static final String EXTRA_TN = "tn";
	public static final String EXTRA_MODE = "mode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra(EXTRA_TN);
		String mode = getIntent().getStringExtra(EXTRA_MODE);
		String result;
		if (tn == null || !tn.matches("\\d{15,32}") || !("00".equals(mode) || "01".equals(mode))) {
			result = "fail";
		} else if (UPPayAssistEx.isPaidForTest()) {
			result = "success";
		} else {
			result = "cancel";
		}
		Log.i(TAG, "tn=" + tn + " mode=" + mode + " pay_result=" + result);
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		setResult(RESULT_OK, data);
		finish();
	}
}
