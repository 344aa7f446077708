/*
 * Reads a whole stream into a UTF-8 string and closes any non-null stream it is given.
 */
package com.norralia.gamesdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流读取
 */
public class StreamUtils {

	/**
	 * 按UTF-8把输入流读成字符串并关闭它，流为空时返回null
	 */
	public static String read(InputStream in) {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			// Decoding happens after all bytes are collected, so multibyte characters split across
			// reads stay intact.
			return baos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure returns null, the same as a null stream.
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
