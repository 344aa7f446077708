/*
 * Gathers screen helpers: orientation lookup, dp-to-pixel conversion, a fixed WebView setup and a
 * text size scaled by screen width.
 */
package com.norralia.gamesdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zallavel.downloadmanager.view.ViewSize;

/**
 * 屏幕相关的工具
 */
public class ScreenUtils {

	public ScreenUtils() {
	}

	/**
	 * 当前屏幕方向 Configuration.ORIENTATION_*
	 */
	public static int getScreenOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.5 gives
		// 15.5, which truncates to 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 设置WebView的通用属性
	 */
	public static void setWebViewAttribute(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setUseWideViewPort(true);
		// Wide viewport with overview mode fits pages to the screen width instead of a wider
		// layout.
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setHorizontalScrollBarEnabled(false);
	}

	/**
	 * 按设计稿宽度换算字号，size为设计稿上的像素值
	 */
	public void resetTextSize(Context context, DisplayMetrics dm, TextView textView, float size) {
		// Multiplies size by the screen width in pixels divided by ViewSize.W, then converts that
		// pixel value with ViewSize.px2sp, because setTextSize is given the unit as sp.
		float scale = size / ViewSize.W;
		float px = scale * dm.widthPixels;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ViewSize.px2sp(context, px));
	}

}
