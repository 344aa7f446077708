/*
 * Holds one lazily created, synchronized registry that maps names to activities.
 */
package com.norralia.gamesdk.util;

import android.app.Activity;

import java.util.HashMap;

/**
 * 记录SDK打开的界面
 */
public class ActivityUtil {

	private static ActivityUtil instance;
	private HashMap<String, Activity> activities = new HashMap<String, Activity>();

	public static synchronized ActivityUtil getInstance() {
		if (instance == null) {
			instance = new ActivityUtil();
		}
		return instance;
	}

	public synchronized void addActivity(String name, Activity activity) {
		// Adding under a name already present replaces the earlier activity in the map.
		activities.put(name, activity);
	}
}
