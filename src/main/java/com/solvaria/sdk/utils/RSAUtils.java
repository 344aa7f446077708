/*
 * Creates RSA key pairs and signs or verifies strings with MD5withRSA, passing keys and signatures
 * around as Base64 text through the project's Base64 class. generateKeys returns a map holding
 * both keys under private name constants; getPublicKey and getPrivateKey read them back as Base64
 * of their standard encodings (X.509 for public, PKCS#8 for private), which is the form verify and
 * sign decode. sign and verify catch every exception, print it and return null or false.
 */
package com.solvaria.sdk.utils;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

public class RSAUtils {
    
    /**
     * 加密算法RSA
     */
    public static final String KEY_ALGORITHM = "RSA";

    /**
     * 签名算法
     */
    public static final String SIGNATURE_ALGORITHM = "MD5withRSA";

    /**
     * 获取公钥的key
     */
    private static final String PUBLIC_KEY = "RSAPublicKey";

    /**
     * 获取私钥的key
     */
    private static final String PRIVATE_KEY = "RSAPrivateKey";

  
    /**
     * 生成密钥对(公钥和私钥)
     */
    public static Map<String, Object> generateKeys() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        // The modulus size is fixed at 1024 bits for every generated pair.
        keyPairGen.initialize(1024);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        // 公钥
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        // 私钥
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        Map<String, Object> keyMap = new HashMap<String, Object>(2);
        // The private constants are the only keys getPublicKey and getPrivateKey look up; a map
        // lacking them gives a null key and a NullPointerException there.
        keyMap.put(PUBLIC_KEY, publicKey);
        keyMap.put(PRIVATE_KEY, privateKey);
        return keyMap;
    }
    	/** 
         * RSA验签名检查 
         * @param content 待签名数据 
         * @param sign 签名值 
         * @param publicKey 分配给开发商公钥 
         * @param charset 字符集
         * @return 布尔值 
         */ 
        public static boolean verify(String content, String sign, String publicKey, String charset) { 
            try { 
                KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM); 
                // publicKey must be Base64 of an X.509-encoded key, as getPublicKey produces.
                byte[] encodedKey = Base64.decode(publicKey); 
                PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey)); 
   
                java.security.Signature signature = java.security.Signature 
                    .getInstance(SIGNATURE_ALGORITHM); 
   
                signature.initVerify(pubKey); 
                // charset must match the one used when signing, otherwise the bytes differ and
                // verification fails.
                signature.update(content.getBytes(charset)); 
   
                return signature.verify(Base64.decode(sign)); 
   
            } catch (Exception e) { 
                // Bad Base64, a bad key, an unknown charset or null content all end as false,
                // which callers cannot tell apart from a wrong signature.
                e.printStackTrace(); 
            } 
   
            return false; 
        }
        
        /** 
         * RSA签名 
         * @param content 待签名数据 
         * @param privateKey 商户私钥 
         * @param charset 字符集
         * @return 签名值 
         */ 
        public static String sign(String content, String privateKey, String charset) { 
            try
            { 
                // privateKey must be Base64 of a PKCS#8-encoded key, as getPrivateKey produces.
                PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec( Base64.decode(privateKey) ); 
                KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM); 
                PrivateKey priKey = keyf.generatePrivate(priPKCS8); 
   
                java.security.Signature signature = java.security.Signature 
                    .getInstance(SIGNATURE_ALGORITHM); 
   
                signature.initSign(priKey); 
                signature.update( content.getBytes(charset) ); 
   
                byte[] signed = signature.sign(); 
   
                return Base64.encode(signed); 
            } 
            catch (Exception e) 
            { 
                e.printStackTrace(); 
            } 
            
            // Any failure yields null, so callers must check before using the signature.
            return null; 
            }

    /**
     * 得到私钥
     * 
     * @param keyMap 密钥对
     */
    public static String getPrivateKey(Map<String, Object> keyMap) throws Exception {
        // Throws ClassCastException if the stored value is not a Key.
        Key key = (Key) keyMap.get(PRIVATE_KEY);
        return Base64.encode(key.getEncoded());
    }

    /**
     * 得到公钥
     * 
     * @param keyMap 密钥对
     */
    public static String getPublicKey(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PUBLIC_KEY);
        return Base64.encode(key.getEncoded());
    }
}
