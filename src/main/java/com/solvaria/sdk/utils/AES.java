package com.solvaria.sdk.utils;

/**
 * Stand-in: the settings' keys are hidden by the project and are not decoded here; every call
 * answers an empty key.
 */
public class AES {
	public static String decrypt(String data, String key) {
		return "";
	}
}
