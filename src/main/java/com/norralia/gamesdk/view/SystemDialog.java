/*
 * Shows a CustomAlertDialog with the message, but only logs it when the context is a finishing
 * Activity.
 */
package com.norralia.gamesdk.view;

import android.app.Activity;
import android.content.Context;

import com.norralia.gamesdk.log.Print;

/**
 * 支付结果提示框：一段文字和一个确定按钮
 */
public class SystemDialog {

	public static void show(Context context, String message) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			Print.out("SystemDialog 界面已关闭，不再提示：" + message);
			return;
		}
		new CustomAlertDialog(context, message, null).show();
	}
}
