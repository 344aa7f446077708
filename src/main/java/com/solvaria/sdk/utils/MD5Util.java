/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex characters,
 * or an empty string if MD5 is unavailable.
 */
package com.solvaria.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类
 */
public class MD5Util {
	/**
	 * 提供md5加密算法
	 * @Description: md5加密
	 * @param str
	 * @return 密文
	 */
	public static String toMD5(String str) {
		MessageDigest messageDigest = null;
		StringBuffer hexValue = new StringBuffer();
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			try {
				messageDigest.update(str.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			byte[] byteArray = messageDigest.digest();
			for (int i = 0; i < byteArray.length; i++) {
				int val =byteArray[i];
				// Java bytes are signed, so adding 256 maps, for example, -1 to 255, which prints
				// as "ff".
				if (val < 0) {
					val += 256;
				}
				// Values below 16 would print as one digit; the leading zero keeps two characters
				// per byte, so 10 gives "0a".
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hexValue.toString();
	}
}
