/*
 * Reports whether the active network is connected, and answers false whenever the service, the
 * network info or the call itself is unavailable.
 */
package com.norralia.gamesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络状态检查
 */
public class CheckNetUtils {

	private static final String TAG = "CheckNetUtils";

	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				return false;
			}
			NetworkInfo info = manager.getActiveNetworkInfo();
			// With no active network the info is null, which counts as not connected.
			return info != null && info.isConnected();
		} catch (Exception e) {
			Log.e(TAG, "isNetworkConnected error: " + e.getMessage());
			return false;
		}
	}

}
