/*
 * Resolves resource IDs by name in the app's own package for several resource types. All of them
 * go through one getIdentifier call, which returns 0 and logs a warning when nothing matches.
 */
package com.norralia.gamesdk.util;

import android.content.Context;
import android.util.Log;

/**
 * 通过资源名称获取资源ID
 */
public class RHelper {

	private static final String TAG = "RHelper";

	public static int getStringResIDByName(Context context, String name) {
		return getResIDByName(context, name, "string");
	}

	public static int getDrawableResIDByName(Context context, String name) {
		return getResIDByName(context, name, "drawable");
	}

	public static int getIdResIDByName(Context context, String name) {
		return getResIDByName(context, name, "id");
	}

	public static int getLayoutResIDByName(Context context, String name) {
		return getResIDByName(context, name, "layout");
	}

	public static int getColorResIDByName(Context context, String name) {
		return getResIDByName(context, name, "color");
	}

	public static int getArrayResIDByName(Context context, String name) {
		return getResIDByName(context, name, "array");
	}

	private static int getResIDByName(Context context, String name, String type) {
		// Only the context's package is searched; 0 is never a valid resource ID, so it works as
		// the not-found marker.
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		if (id == 0) {
			Log.w(TAG, "not found " + type + ": " + name);
		}
		return id;
	}
}
