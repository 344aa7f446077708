/*
 * Public string fields for two user ids, a platform id, a timestamp and a signature.
 */
package com.obmebex.sdkall.entity;

public class CallbackInfo {
	public String userId;
	public String platformUserId;
	public String platfromId;
	public String timestamp;
	public String sign;
}
