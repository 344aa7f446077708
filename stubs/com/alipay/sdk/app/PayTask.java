// Stand-in for Alipay's PayTask (com.alipay.sdk.app, the legacy pay(String) with a partner="..."&...&sign="..."&sign_type="RSA"
// order string): there is no Alipay client or server here, so nothing is ever paid: pay() answers resultStatus 4000 for an
// order string that lacks the order or signature fields and 6001 (the user left the cashier) otherwise; only a test's own
// call to setPaidForTest(true) makes it answer 9000.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static final String TAG = "PayTask";
	private static final String[] REQUIRED = { "partner", "seller_id", "out_trade_no", "total_fee", "notify_url",
			"service", "sign", "sign_type" };

	private static volatile boolean paidForTest;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public String pay(String orderInfo) {
		Log.i(TAG, "pay " + orderInfo);
		Map<String, String> fields = parse(orderInfo);
		for (String name : REQUIRED) {
			String value = fields.get(name);
			if (value == null || value.length() == 0) {
				Log.i(TAG, "order has no " + name);
				return answer("4000", "订单信息错误", "");
			}
		}
		if (!"RSA".equals(fields.get("sign_type"))) {
			return answer("4000", "订单信息错误", "");
		}
		try {
			if (Double.parseDouble(fields.get("total_fee")) <= 0) {
				return answer("4000", "订单金额错误", "");
			}
		} catch (NumberFormatException e) {
			return answer("4000", "订单金额错误", "");
		}
		if (!paidForTest) {
			return answer("6001", "用户中途取消", "");
		}
		return answer("9000", "", orderInfo + "&success=\"true\"");
	}

	private static String answer(String status, String memo, String result) {
		String answer = "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
		Log.i(TAG, "answer " + answer);
		return answer;
	}

	private static Map<String, String> parse(String orderInfo) {
		Map<String, String> fields = new HashMap<String, String>();
		if (orderInfo == null) {
			return fields;
		}
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String value = pair.substring(eq + 1);
			if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			fields.put(pair.substring(0, eq), value);
		}
		return fields;
	}
}
