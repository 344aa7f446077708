/*
 * Reads resources by name on top of RHelper and returns defaults instead of throwing: a dimension
 * of 0 or an empty string when the name is unknown.
 */
package com.norralia.gamesdk.util;

import android.content.Context;

/**
 * 按名称读取资源
 */
public class ResoureUtils {

	/**
	 * 获取组件大小（设计稿像素，dimen 以 px 为单位）
	 */
	public static float getViewSizeFromResoure(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "dimen", context.getPackageName());
		if (id == 0) {
			return 0;
		}
		// getDimension applies the dimen's unit conversion, so a px dimen comes back unchanged.
		return context.getResources().getDimension(id);
	}

	public static int getStringIdFromResoure(Context context, String name) {
		return RHelper.getStringResIDByName(context, name);
	}

	public static String getStringFromResoure(Context context, String name) {
		int id = getStringIdFromResoure(context, name);
		// Checking for 0 first avoids a Resources.NotFoundException from getString.
		if (id == 0) {
			return "";
		}
		return context.getString(id);
	}

	public static int getViewIdFromResoure(Context context, String name) {
		return RHelper.getIdResIDByName(context, name);
	}

	public static int getLayoutFromResoure(Context context, String name) {
		return RHelper.getLayoutResIDByName(context, name);
	}

	public static int getDrawableIdFromResoure(Context context, String name) {
		return RHelper.getDrawableResIDByName(context, name);
	}
}
