/*
 * Shows short or long toasts from any thread. On the main thread the toast is shown at once; from
 * any other thread it is posted to one shared main-looper Handler, which is created the first time
 * it is needed.
 */
package com.norralia.gamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息，可在任意线程调用
 */
public class Toasts {

	private static Handler mainHandler;

	public static void makeText(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * The resource string is resolved on the caller's thread, before any hand-off to the main
	 * thread.
	 */
	public static void makeText(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void makeTextLong(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void makeTextLong(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	private static void show(final Context context, final String text, final int duration) {
		// A null text is dropped without showing anything.
		if (text == null) return;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
		} else {
			getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}

	/**
	 * Synchronized so that worker threads calling at the same time still create only one Handler.
	 */
	private static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
