/*
 * Builds and checks download file paths under external storage, creating the download directory
 * when storage is mounted.
 */
package com.zallavel.downloadmanager.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SDCardUtil {
	/**
	 * 获取文件路径父路径
	 */
	public static String getDownloadFileParentPath(Context mContext) {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// When external storage is not mounted, an empty parent path is returned and no directory
		// is created.
		String dirPath = "";
		if (sdCardExist) {
			dirPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/p2y9y/download";
			makeDirIfNotExit(dirPath);
		}
		return dirPath;
	}

	/**
	 * 根据下载地址获取文件的完整路径
	 */
	public static String getDownloadFileAbsolutePath(Context mContext,
			String link) {
		String filePath = null;
		// The segment keeps its leading slash, so "x/y/game.apk" gives parent + "/game.apk". The
		// link must contain a "/", or substring(-1) throws.
		String lastUrlPart = link
				.substring(link.lastIndexOf("/"));
		if (lastUrlPart != null && !"".equals(lastUrlPart)) {
			filePath = getDownloadFileParentPath(mContext) + lastUrlPart;
		}
		return filePath;
	}
	/**
	 * 若文件夹不存在则创建
	 */
	public static void makeDirIfNotExit(String parentPath) {
		if ((parentPath != null) && !"".equals(parentPath)) {
			File file = new File(parentPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	/**
	 * 判断文件是否在sdcard中
	 */
	public static boolean isFileInExternalStorage(String fileFullPath) {
		String externalStoragePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// A substring test: any path that contains the storage root counts as external.
		return fileFullPath.contains(externalStoragePath);
	}

}
