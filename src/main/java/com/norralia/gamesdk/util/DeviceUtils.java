package com.norralia.gamesdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class DeviceUtils {

	/**
	 * 用浏览器打开网址
	 */
	public static void openUrlByBrowser(Context context, String url) {
		if (url == null || "".equals(url)) return;
		Uri content_url = Uri.parse(url);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		browserIntent.setDataAndType(content_url , "text/html");
		if (!(context instanceof Activity)) {
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(browserIntent);
		} catch (ActivityNotFoundException e) {
			Log.e("DeviceUtils", "no browser for " + url);
		}
	}
}
