/*
 * Activity that shows no screen of its own. It parses a '#'-separated "data" extra, checks login
 * and the parsed server id, role id, role name and amount, then either calls BillingManager.pay or
 * reports failure. Failure is reported by an optional toast and a "pay_result" broadcast.
 */
package com.obmebex.sdkall.dexutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obmebex.sdkall.utils.LogUtil;
import com.norralia.gamesdk.UserDeclare;
import com.norralia.gamesdk.manager.BillingManager;
import com.norralia.gamesdk.util.ResoureUtils;
import com.norralia.gamesdk.util.Toasts;

/**
 * 支付中转：把渠道下单信息 userId#gameName#serverId#channel#roleId#roleName#money#orderId
 * 交给SDK的充值界面，自身不显示界面
 */
public class ShwoMixActivity extends Activity {

	/**
	 * Length of the array split returns; onCreate reads indexes 2, 4, 5, 6 and 7.
	 */
	private static final int FIELD_COUNT = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String data = getIntent().getStringExtra("data");
		LogUtil.log("ShwoMixActivity data--->>>" + data);
		String[] fields = split(data);
		if (fields == null) {
			payFail("支付信息不完整：" + data);
		} else {
			String serverId = fields[2];
			String roleId = fields[4];
			String roleName = fields[5];
			String money = fields[6];
			String orderId = fields[7];
			// Checks run in order and stop at the first failure, so at most one message is shown.
			if (!UserDeclare.isLogin(this)) {
				payFail("未登录");
			} else if ("".equals(serverId)) {
				payFailWithToast("ppgame_sdk_text_no_serverid");
			} else if ("".equals(roleId)) {
				payFailWithToast("ppgame_sdk_text_no_roleid");
			} else if ("".equals(roleName)) {
				payFailWithToast("ppgame_sdk_text_no_role");
			} else if (!isMoney(money)) {
				payFailWithToast("ppgame_sdk_text_no_money");
			} else {
				BillingManager.pay(this, orderId, money, serverId, roleId, roleName);
			}
		}
		// Runs on every path, including after BillingManager.pay has been called.
		finish();
	}

	/**
	 * 前五项从左取，金额和订单号从右取，中间的都属于角色名（角色名可能含#）
	 */
	private String[] split(String data) {
		if (data == null) {
			return null;
		}
		// Limit -1 keeps trailing empty pieces, so "a#b#c#d#e#f#1#" still yields 8 parts, with an
		// empty order id.
		String[] parts = data.split("#", -1);
		if (parts.length < FIELD_COUNT) {
			return null;
		}
		String[] fields = new String[FIELD_COUNT];
		for (int i = 0; i < 5; i++) {
			fields[i] = clean(parts[i]);
		}
		StringBuilder roleName = new StringBuilder();
		// Example: "u#g#s#c#r#A#B#6#o" has 9 parts. Indexes 5 and 6 join into the role name "A#B",
		// money is "6" and the order id is "o".
		for (int i = 5; i < parts.length - 2; i++) {
			if (i > 5) {
				roleName.append("#");
			}
			roleName.append(parts[i]);
		}
		fields[5] = clean(roleName.toString());
		fields[6] = clean(parts[parts.length - 2]);
		fields[7] = clean(parts[parts.length - 1]);
		return fields;
	}

	private String clean(String value) {
		// The text "null" counts as empty, so such a field fails the emptiness checks.
		if (value == null || "null".equals(value)) {
			return "";
		}
		return value.trim();
	}

	private boolean isMoney(String money) {
		try {
			// Only values above zero pass; "0", "-1" and non-numbers are rejected.
			return Double.parseDouble(money) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void payFailWithToast(String messageName) {
		Toasts.makeText(getApplicationContext(), ResoureUtils.getStringFromResoure(this, messageName));
		payFail(messageName);
	}

	private void payFail(String reason) {
		LogUtil.log("ShwoMixActivity pay fail: " + reason);
		Intent myIntent = new Intent();
		myIntent.setAction("pay_result");
		// setPackage limits the broadcast to receivers in this app.
		myIntent.setPackage(getPackageName());
		myIntent.putExtra("msg", "fail");
		sendBroadcast(myIntent);
	}
}
