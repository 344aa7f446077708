/*
 * Stores one JSON file per account name in a folder under the app's external files directory, or
 * under the external storage root when that directory is unavailable. init records an application
 * context once, and getDir needs it to choose the base folder, so calls made before any init use
 * the storage root. fileName replaces path characters and adds .json. Recency order comes from
 * file modification times, which every save refreshes.
 */
package com.norralia.gamesdk.util;

import android.content.Context;
import android.os.Environment;

import com.norralia.gamesdk.log.Print;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 把登录过的账号信息保存到SD卡，每个账号一个JSON文件，卸载重装后仍可找回账号
 */
public class SDCardUtil {

	private static final String DIR_NAME = "ppgame";
	private static final String SUFFIX = ".json";
	/**
	 * Set only by the first init with a non-null context; later contexts are ignored.
	 */
	private static Context appContext;

	public SDCardUtil() {
	}

	public static void init(Context context) {
		if (context != null && appContext == null) {
			// Keeping the application context avoids holding on to an activity.
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	private File getDir() {
		File base = null;
		if (appContext != null) {
			base = appContext.getExternalFilesDir(null);
		}
		if (base == null) {
			base = Environment.getExternalStorageDirectory();
		}
		return new File(base, DIR_NAME);
	}

	/**
	 * SD卡上保存的全部账号名，按保存时间由近到远；没有时返回空列表
	 */
	public ArrayList<String> getAllName(Context context) {
		init(context);
		ArrayList<String> names = new ArrayList<String>();
		if (!FileUtils.checkSDCard()) {
			return names;
		}
		File[] files = getDir().listFiles();
		if (files == null) {
			return names;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				// Newest first: a file modified later sorts earlier. Returning the sign instead of
				// casting the long difference to int avoids overflow.
				long diff = f2.lastModified() - f1.lastModified();
				return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
			}
		});
		for (File file : files) {
			String fileName = file.getName();
			if (file.isFile() && fileName.endsWith(SUFFIX)) {
				// A replaced character is not restored: an account saved as "a/b" is stored as
				// "a_b.json" and listed as "a_b".
				names.add(fileName.substring(0, fileName.length() - SUFFIX.length()));
			}
		}
		return names;
	}

	/**
	 * 读取账号保存的JSON，没有时返回null
	 */
	public String getJsonByName(String name) {
		if (name == null || "".equals(name) || !FileUtils.checkSDCard()) {
			return null;
		}
		File file = new File(getDir(), fileName(name));
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			return baos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 列表中最近保存的账号名，列表为空时返回空字符串
	 */
	public String getFristNameBySDCard(ArrayList<String> names, Context context) {
		init(context);
		if (names == null || names.isEmpty()) {
			return "";
		}
		String first = names.get(0);
		// -1 is below any real timestamp, so the first existing file wins the first comparison; if
		// no file exists, names.get(0) is returned.
		long lastModified = -1;
		File dir = getDir();
		for (String name : names) {
			File file = new File(dir, fileName(name));
			if (file.isFile() && file.lastModified() > lastModified) {
				lastModified = file.lastModified();
				first = name;
			}
		}
		return first;
	}

	/**
	 * 保存账号JSON，SD卡不可用或写入失败时只记录日志
	 */
	public void saveDataBySDCard(JSONObject json, String name) {
		if (json == null || name == null || "".equals(name)) {
			return;
		}
		if (!FileUtils.checkSDCard()) {
			Print.out("SD卡不可用，账号未保存到SD卡");
			return;
		}
		File dir = getDir();
		// Stops if the folder is missing and cannot be created.
		if (!dir.exists() && !dir.mkdirs()) {
			Print.out("创建目录失败：" + dir.getAbsolutePath());
			return;
		}
		FileOutputStream out = null;
		try {
			// Overwrites any earlier file for the same account, which also updates its
			// modification time.
			out = new FileOutputStream(new File(dir, fileName(name)));
			out.write(json.toString().getBytes("UTF-8"));
			out.flush();
			Print.out("账号已保存到SD卡：" + name);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String fileName(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// These characters become underscores, so "x:y" is stored as "x_y.json".
			if (c == '/' || c == '\\' || c == ':' || c == '*' || c == '?' || c == '"' || c == '<' || c == '>' || c == '|') {
				sb.append('_');
			} else {
				sb.append(c);
			}
		}
		return sb.toString() + SUFFIX;
	}
}
