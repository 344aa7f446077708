/*
 * Order id and goods description that QYManager.pay copies from a QYPayInfo.
 */
package com.obmebex.sdkall.entity;

public class ChargeResult {
	public String orderId;
	public String goodsDesc;
}
