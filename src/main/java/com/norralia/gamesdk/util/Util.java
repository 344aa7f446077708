/*
 * Encodes a Bitmap as bytes for a share thumbnail, trying PNG first and then JPEG at falling
 * quality until the bytes fit in 32 KB.
 */
package com.norralia.gamesdk.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享用工具
 */
public class Util {

	private static final int THUMB_MAX_BYTES = 32 * 1024;

	/**
	 * Bitmap转为字节数组（微信缩略图不超过32K）
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		int quality = 90;
		// JPEG is tried at 90, 80 and so on down to 20; if quality 20 is still over 32768 bytes,
		// that output is returned anyway.
		while (output.size() > THUMB_MAX_BYTES && quality > 10) {
			output.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
			quality -= 10;
		}
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
