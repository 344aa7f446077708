package com.zallavel.downloadmanager.task;

import android.content.Context;
import android.os.Handler;

import com.zallavel.downloadmanager.bean.Game;
import com.zallavel.downloadmanager.manager.DownloadManager;
import com.zallavel.downloadmanager.util.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final int BUFFER_SIZE = 8192;

	private Context mContext;
	private Handler mHandler;
	private volatile boolean isCancel = false;

	public DownloadTask(Context mContext, Handler mHandler) {
		this.mContext = mContext.getApplicationContext() != null ? mContext.getApplicationContext() : mContext;
		this.mHandler = mHandler;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public void execute(final Game game) {
		new Thread() {
			@Override
			public void run() {
				boolean success = download(game);
				if (success) {
					mHandler.obtainMessage(DownloadManager.STATUS_SUCCESS).sendToTarget();
				} else {
					mHandler.obtainMessage(DownloadManager.STATUS_ERROR).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * 下载文件到本地路径，并按百分比通知进度
	 */
	private boolean download(Game game) {
		File file = getLocalFile(game.getLocalpath());
		if (file == null || game.getLink() == null || "".equals(game.getLink())) {
			System.out.println("DownloadTask no link or localpath");
			return false;
		}
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		boolean success = false;
		try {
			File parent = file.getParentFile();
			if (parent != null) {
				SDCardUtil.makeDirIfNotExit(parent.getAbsolutePath());
			}
			connection = (HttpURLConnection) new URL(game.getLink()).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setInstanceFollowRedirects(true);
			int code = connection.getResponseCode();
			System.out.println("DownloadTask responseCode==" + code + " link==" + game.getLink());
			if (code != HttpURLConnection.HTTP_OK) {
				return false;
			}
			long total = connection.getContentLength();
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[BUFFER_SIZE];
			long loaded = 0;
			int lastProgress = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				if (isCancel) {
					System.out.println("DownloadTask cancel==" + game.getAlias());
					return false;
				}
				out.write(buffer, 0, len);
				loaded += len;
				if (total > 0) {
					int progress = (int) (loaded * 100 / total);
					if (progress != lastProgress) {
						lastProgress = progress;
						mHandler.obtainMessage(DownloadManager.STATUS_PROGRESS, Integer.valueOf(progress)).sendToTarget();
					}
				}
			}
			out.flush();
			if (total > 0 && loaded != total) {
				System.out.println("DownloadTask incomplete " + loaded + "/" + total);
				return false;
			}
			if (lastProgress != 100) {
				mHandler.obtainMessage(DownloadManager.STATUS_PROGRESS, Integer.valueOf(100)).sendToTarget();
			}
			success = !isCancel;
			return success;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
			if (!success && file.exists()) {
				file.delete();
			}
		}
	}

	private File getLocalFile(String localPath) {
		if (localPath == null || "".equals(localPath)) {
			return null;
		}
		if (SDCardUtil.isFileInExternalStorage(localPath)) {
			return new File(localPath);
		}
		return new File(mContext.getFilesDir(), localPath);
	}
}
