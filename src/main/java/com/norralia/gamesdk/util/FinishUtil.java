/*
 * Collects the activities opened during a flow in one synchronized singleton list, so they can all
 * be finished together, after which the list is emptied.
 */
package com.norralia.gamesdk.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 记录支付流程打开的界面，支付结束时一起关闭
 */
public class FinishUtil {

	private static FinishUtil activityCollector;
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	public static synchronized FinishUtil getActivityCollector() {
		if (activityCollector == null) {
			activityCollector = new FinishUtil();
		}
		return activityCollector;
	}

	public synchronized void addActivity(Activity activity) {
		// Null and already recorded activities are ignored, so each activity appears at most once.
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void finishAllActivity() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
