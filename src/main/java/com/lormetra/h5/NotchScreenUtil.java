/*
 * Detects a display cutout and reads its size through per-vendor hooks: static methods of system
 * classes called by reflection, system properties, package-manager features, or resources of the
 * "android" package. Each probe falls back to false, or to a size of 0, when its hook is missing,
 * so callers can try any vendor's pair without checking the device first. Size methods return a
 * two-element int array. Several of them always return {0, 0}, and some fill only the second slot.
 */
package com.lormetra.h5;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 各厂商刘海屏检测：厂商接口不存在时返回 false，尺寸返回 0
 */
public class NotchScreenUtil {
	private static final String TAG = "NotchScreenUtil";

	/**
	 * Calls a public static method by name. Any failure, such as a missing class or method, denied
	 * access or an exception from the target, is logged at debug level and yields null, which the
	 * callers read as "not supported". The receiver is null, so only static methods can be
	 * reached.
	 */
	private static Object invoke(String className, String methodName, Class<?>[] types, Object... args) {
		try {
			Class<?> clazz = Class.forName(className);
			Method method = clazz.getMethod(methodName, types);
			return method.invoke(null, args);
		} catch (Exception e) {
			Log.d(TAG, className + "." + methodName + " 不可用");
			return null;
		}
	}

	/**
	 * Reads a system property through SystemProperties.get(String). An unreachable class and a
	 * null result both become "", so the "1".equals checks below read as false.
	 */
	private static String getSystemProperty(String key) {
		Object value = invoke("android.os.SystemProperties", "get", new Class<?>[]{String.class}, key);
		return value == null ? "" : value.toString();
	}

	/**
	 * getIdentifier returns 0 for an unknown name, and that maps to a size of 0 pixels instead of
	 * a lookup exception.
	 */
	private static int getAndroidDimen(Context context, String name) {
		Resources res = context.getResources();
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static boolean hasNotchInScreenAtHuawei(Context context) {
		// Boolean.TRUE.equals treats both a null from a failed reflective call and a non-Boolean
		// return as no notch.
		return Boolean.TRUE.equals(invoke("com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen", new Class<?>[0]));
	}

	public static int[] getNotchSizeAtHuawei(Context context) {
		Object size = invoke("com.huawei.android.util.HwNotchSizeUtil", "getNotchSize", new Class<?>[0]);
		// The instanceof check turns a null or unexpected return into {0, 0}.
		return size instanceof int[] ? (int[]) size : new int[]{0, 0};
	}

	public static boolean hasNotchInScreenAtOppo(Context context) {
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	public static int[] getNotchSizeAtOppo() {
		return new int[]{0, 0};
	}

	public static boolean hasNotchInScreenAtVivo(Context context) {
		// The int flag is passed unchanged to the vendor query, and any reflective failure reads
		// as false.
		return Boolean.TRUE.equals(invoke("android.util.FtFeature", "isFeatureSupport", new Class<?>[]{int.class}, 0x20));
	}

	public static int[] getNotchSizeAtVivo(Context context) {
		return new int[]{0, 0};
	}

	public static boolean hasNotchInScreenAtXiaomi(Context context) {
		// Only the exact value "1" counts, so an empty or different property means no notch.
		return "1".equals(getSystemProperty("ro.miui.notch"));
	}

	public static int[] getNotchSizeAtXiaomi(Context context) {
		return new int[]{getAndroidDimen(context, "notch_width"), getAndroidDimen(context, "notch_height")};
	}

	public static boolean hasNotchInScreenAtMeizu(Context context) {
		try {
			// Reads a static boolean field. A missing class or field, or a field that is not
			// boolean, falls through to false.
			return Class.forName("flyme.config.FlymeFeature").getDeclaredField("IS_FRINGE_DEVICE").getBoolean(null);
		} catch (Exception e) {
			return false;
		}
	}

	public static int[] getNotchSizeAtMeizu(Context context) {
		// Only the height slot is filled here, and the width stays 0.
		return new int[]{0, getAndroidDimen(context, "fringe_height")};
	}

	public static boolean hasNotchAtLenovoAndMotorola(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("config_screen_has_notch", "bool", "android");
		// The bool resource is read only when it exists (id > 0), otherwise the answer is false.
		return id > 0 && res.getBoolean(id);
	}

	public static int[] getNotchSizeAtLenovoMotorola(Context context) {
		return new int[]{0, getAndroidDimen(context, "notch_h")};
	}

	public static boolean hasNotchInScreenAtNubia(Context context) {
		return "1".equals(getSystemProperty("ro.nubia.notch"));
	}

	public static int[] getNotchSizeAtNubia(Context context) {
		return new int[]{0, 0};
	}

	public static boolean hasNotchInScreenAtOnePlus(Context context) {
		return context.getPackageManager().hasSystemFeature("com.oneplus.screen.cameranotch");
	}

	public static int[] getNotchSizeAtOnePlus(Context context) {
		return new int[]{0, 0};
	}

	public static boolean hasNotchAtSmartisan(Context context) {
		return Boolean.TRUE.equals(invoke("smartisanos.api.DisplayUtilsSmt", "isFeatureSupport", new Class<?>[]{int.class}, 0x1));
	}

	public static int[] getNotchSizeAtSmartisan(Context context) {
		return new int[]{0, 0};
	}
}
