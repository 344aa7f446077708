/*
 * Loads network images into ImageViews through two cache levels. One is an LruCache of an eighth
 * of the heap, shared by all instances. The other is a set of files in a ppgame_images folder
 * under the app cache directory, named by the URL's hashCode. DisplayImage shows a memory hit at
 * once. Otherwise a new thread downloads the file and posts decoding to the main thread, which
 * sets the bitmap only if the view still maps to the same URL. isBitmapExit fills the file cache
 * from a background thread.
 */
package com.norralia.gamesdk.drawableCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 异步加载网络图片，缓存在内存和应用缓存目录中
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";
	/**
	 * The longest side allowed after downsampling. decodeFile doubles the sample size until both
	 * sides fit.
	 */
	private static final int MAX_SIDE = 1280;

	/**
	 * Static, so all loaders share one memory cache, created once under the class lock.
	 */
	private static LruCache<String, Bitmap> memoryCache;
	private File cacheDir;
	/**
	 * The last URL requested per view. Weak keys let views be collected, and the check on delivery
	 * stops a slow earlier download from overwriting a newer image in a reused view.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "ppgame_images");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		synchronized (ImageLoader.class) {
			if (memoryCache == null) {
				// The budget is in bytes, so a 256 MB heap gives 32 MB.
				int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
				memoryCache = new LruCache<String, Bitmap>(cacheSize) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						// Entries are weighed by their pixel bytes, so the limit counts bytes, not
						// entries.
						return value.getRowBytes() * value.getHeight();
					}
				};
			}
		}
	}

	/**
	 * 显示图片，缓存中没有时在后台下载
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		if (imageView == null || url == null || "".equals(url)) {
			return;
		}
		// Recorded before the cache lookup, so a pending download for an older URL on this view is
		// ignored when it completes.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				if (!download(url)) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						Bitmap bmp = getBitmap(url);
						if (bmp != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 图片是否已在缓存中，不在时下载到缓存文件；须在后台线程调用
	 */
	public boolean isBitmapExit(String url) {
		if (url == null || "".equals(url)) {
			return false;
		}
		// Blocks on the network when neither cache holds the URL.
		return memoryCache.get(url) != null || download(url);
	}

	public void clearCache() {
		memoryCache.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private File getCacheFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	/** 从内存或缓存文件取图片，在主线程解码 */
	private Bitmap getBitmap(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			bitmap = decodeFile(getCacheFile(url));
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	/** 下载图片到缓存文件，已有时直接返回 true */
	private boolean download(String url) {
		File f = getCacheFile(url);
		if (f.exists()) {
			return true;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Writing to a temp file named with the thread id and then renaming it means a
				// half-written file is never taken as cached, and concurrent downloads of one URL
				// do not share a temp file.
				File tmp = new File(cacheDir, f.getName() + "." + Thread.currentThread().getId() + ".tmp");
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(tmp);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				os.close();
				is.close();
				return tmp.renameTo(f);
			}
			Log.e(TAG, "load image failed: " + conn.getResponseCode() + " " + url);
		} catch (Exception e) {
			Log.e(TAG, "load image error: " + url + " " + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}

	private Bitmap decodeFile(File f) {
		if (!f.exists()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		int scale = 1;
		// For 3000x2000, 3000/2 = 1500 still exceeds 1280, so scale becomes 4 and the image
		// decodes at 750x500. If the bounds cannot be read, both sides are -1 and scale stays 1.
		while (o.outWidth / scale > MAX_SIDE || o.outHeight / scale > MAX_SIDE) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
		// An undecodable file is deleted so the next request downloads it again.
		if (bitmap == null) {
			f.delete();
		}
		return bitmap;
	}
}
