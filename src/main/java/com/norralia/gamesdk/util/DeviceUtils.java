/*
 * Opens a URL in a browser through an implicit VIEW intent.
 */
package com.norralia.gamesdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DeviceUtils {

	/**
	 * 用浏览器打开网址
	 */
	public static void openUrlByBrowser(Context context, String url) {
		Uri content_url = Uri.parse(url);  
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);  
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);  
        // The browsable category and the text/html type limit matching to apps that declare they
        // can show web content.
        browserIntent.setDataAndType(content_url , "text/html");       
        context.startActivity(browserIntent);  
	}
}
