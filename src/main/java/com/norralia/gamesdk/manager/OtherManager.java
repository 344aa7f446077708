/*
 * Keeps a little account state (the current account name, the auto login flag and the exit time)
 * in the private preferences file named by USER_STATE. It also closes SDK activities on a normal
 * exit. Writes use commit, so they finish before each method returns.
 */
package com.norralia.gamesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norralia.gamesdk.log.Print;

/**
 * 当前账号记录及退出处理
 */
public class OtherManager {

	/**
	 * Package-visible so that UserManager.getCurrentName reads the same file and key.
	 */
	static final String USER_STATE = "ppgame_sdk_user_state";
	static final String KEY_CURRENT_NAME = "current_name";
	static final String KEY_AUTO = "auto_login";
	private static final String SDK_PACKAGE = "com.norralia.gamesdk";

	/**
	 * 记住当前登录的账号名
	 */
	public static void rememberCurrentUserName(Context context, String name) {
		// A null or empty name is ignored, so the name remembered earlier stays in place.
		if (name == null || "".equals(name)) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(USER_STATE, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_CURRENT_NAME, name).commit();
		Print.out("rememberCurrentUserName==" + name);
	}

	/**
	 * 是否自动登录
	 */
	public static void setAuto(Context context, boolean isAuto) {
		SharedPreferences sp = context.getSharedPreferences(USER_STATE, Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_AUTO, isAuto).commit();
	}

	/**
	 * 正常退出游戏：关闭SDK自己的界面，记录退出时间。不结束进程，退出回调在此之后执行
	 */
	public static void exitGameNormal(Context context) {
		Print.out("exitGameNormal");
		SharedPreferences sp = context.getSharedPreferences(USER_STATE, Context.MODE_PRIVATE);
		// The exit time is stored in whole seconds.
		sp.edit().putLong("exit_time", System.currentTimeMillis() / 1000).commit();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// Only activities whose class lives under the SDK package are finished, so the host
			// game's own activity stays open; an activity that is already finishing is left alone.
			if (activity.getClass().getName().startsWith(SDK_PACKAGE) && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
