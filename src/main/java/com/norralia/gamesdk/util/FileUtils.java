/*
 * Tells whether external storage is mounted with read-write access; SDCardUtil checks this before
 * touching files.
 */
package com.norralia.gamesdk.util;

import android.os.Environment;

/**
 * 文件相关工具
 */
public class FileUtils {

	/**
	 * SD卡是否可写
	 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
