/*
 * Opens the payment plugin with a transaction number and a mode. It broadcasts "pay_result" with
 * "fail" when the number is not all digits or the plugin is absent. Any other outcome arrives
 * through the activity's result callback.
 */
package com.norralia.gamesdk.deposit.yinlian;

import android.app.Activity;
import android.content.Intent;

import com.norralia.gamesdk.log.Print;
import com.norralia.gamesdk.util.ResoureUtils;
import com.norralia.gamesdk.util.Toasts;
import com.unionpay.UPPayAssistEx;

/**
 * 银联支付：用交易流水号(tn)调起银联支付控件，mode为"00"时走正式环境，结果在onActivityResult中以requestCode 10返回
 */
public class UnionpayUtils {

	public static void pay(Activity activity, String tn, String mode) {
		// The number is trimmed and must be one or more digits. Null, blank input or any non-digit
		// character fails before the plugin is called.
		if (tn == null || !tn.trim().matches("\\d+")) {
			Print.out("银联交易流水号无效：" + tn);
			payFail(activity);
			return;
		}
		int ret = UPPayAssistEx.startPay(activity, null, null, tn.trim(), mode);
		Print.out("银联支付 tn=" + tn + " mode=" + mode + " ret=" + ret);
		// Only a missing plugin is treated as a failure here.
		if (ret == UPPayAssistEx.PLUGIN_NOT_FOUND) {
			payFail(activity);
		}
	}

	private static void payFail(Activity activity) {
		Toasts.makeText(activity, ResoureUtils.getStringFromResoure(activity, "ppgame_unionpay_pay_fail"));
		Intent myIntent = new Intent();
		myIntent.setAction("pay_result");
		myIntent.setPackage(activity.getPackageName());
		myIntent.putExtra("msg", "fail");
		activity.sendBroadcast(myIntent);
	}
}
