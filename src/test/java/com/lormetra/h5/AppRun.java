package com.lormetra.h5;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Test helpers: a fresh app state, the game screen, and waiting for background work. */
public class AppRun {

	/** Starts the stand-in server and drops the singletons a previous test left in this sandbox. */
	public static void fresh() {
		StandInServer.start();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		for (String name : new String[] {"com.solvaria.sdk.TFSDK", "com.lormetra.platform.ThirdPlatform",
				"com.obmebex.sdkall.QYManager", "com.obmebex.sdkall.sdk.request.QuanYouRequest"}) {
			try {
				Field field = Class.forName(name).getDeclaredField("instance");
				field.setAccessible(true);
				field.set(null, null);
			} catch (ClassNotFoundException e) {
				// not in the build yet
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static ActivityController<MainActivity> startGame() {
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, new Intent("com.ttgame.main")).setup();
		settle(() -> false, 300);
		return game;
	}

	/** Runs the main looper until the condition holds, at most timeoutMs of real time. */
	public static boolean settle(Callable<Boolean> until, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			do {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				if (until.call()) {
					return true;
				}
				Thread.sleep(20);
			} while (System.currentTimeMillis() < end);
			return until.call();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** How many requests the stand-in server answered whose line contains part. */
	public static int served(String part) {
		int n = 0;
		for (String line : StandInServer.requests()) {
			if (line.contains(part)) {
				n++;
			}
		}
		return n;
	}
}
