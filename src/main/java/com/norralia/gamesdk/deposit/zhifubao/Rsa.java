/*
 * Signs a string with an RSA private key given as Base64 PKCS#8 text and returns the signature as
 * one Base64 line. Empty key input and every exception are logged and return "" instead of
 * throwing.
 */
package com.norralia.gamesdk.deposit.zhifubao;

import android.util.Base64;

import com.norralia.gamesdk.log.Print;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：RSA(SHA1WithRSA)，私钥为PKCS8格式的Base64文本
 */
public class Rsa {

	public static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	public static String sign(String content, String privateKey) {
		if (content == null || privateKey == null || "".equals(privateKey)) {
			Print.out("支付宝签名失败：私钥为空");
			return "";
		}
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			// The content is signed as UTF-8 bytes. NO_WRAP keeps line breaks out of the encoded
			// signature.
			signature.update(content.getBytes(DEFAULT_CHARSET));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Print.out("支付宝签名失败：" + e.getMessage());
			e.printStackTrace();
		}
		return "";
	}
}
