/*
 * SDK version and platform id strings returned by QuanYouRequest.
 */
package com.obmebex.sdkall.sdk.request;

public class QYConstants {
	public static final String SDK_VERSION = "2.6.1"; // sdk版本号
	public static final String PLATFORM_ID = "160068"; // platformid
}
