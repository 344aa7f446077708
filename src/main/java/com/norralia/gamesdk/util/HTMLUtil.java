/*
 * Wraps escaped text in a font tag: color "#ff0000" and text "a<b" give <font
 * color="#ff0000">a&lt;b</font>.
 */
package com.norralia.gamesdk.util;

import android.text.TextUtils;

/**
 * 拼接给Html.fromHtml显示的文字
 */
public class HTMLUtil {

	/**
	 * 给文字加上颜色，文字中的特殊字符会被转义
	 */
	public static String fontColor(String color, String text) {
		return "<font color=\"" + color + "\">" + TextUtils.htmlEncode(text == null ? "" : text) + "</font>";
	}
}
