/*
 * Passes the context to ViewSize.screenStatus and does nothing else.
 */
package com.norralia.gamesdk.util;

import android.content.Context;

import com.zallavel.downloadmanager.view.ViewSize;

/**
 * 按当前横竖屏设置设计稿尺寸
 */
public class ScreenSetting {

	public static void init(Context context) {
		ViewSize.screenStatus(context);
	}
}
