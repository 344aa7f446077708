/*
 * Shows short toasts, from literal text or from a string resource looked up by name through
 * RHelper.
 */
package com.zallavel.downloadmanager.util;

import android.content.Context;
import android.widget.Toast;

import com.norralia.gamesdk.util.RHelper;

public class ToastUtil {
	private static final int SHORT = Toast.LENGTH_SHORT;
	public static void showToast(Context mContext, String str) {
		Toast.makeText(mContext, str, SHORT).show();
	}
	public static void showToastWithId(Context mContext, String name) {
		Toast.makeText(mContext, RHelper.getStringResIDByName(mContext,name),
				SHORT).show();
	}
}
