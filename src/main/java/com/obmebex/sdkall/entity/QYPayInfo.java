/*
 * Payment parameters passed through QYManager.pay to the channel request. QYManager reads
 * cpOrderId and productName from it to fill the ChargeResult. Order and display values are
 * strings, while moreCharge, payType, rate and money are ints that stay 0 until set.
 */
package com.obmebex.sdkall.entity;

public class QYPayInfo {
	private String callBackStr;
	private String cpOrderId;
	private String gameGold;
	private String noticeUrl;
	private String roleId;
	private String roleName;
	private String productName;
	private String exStr;
	private int moreCharge;
	private int payType;
	private int rate;
	/**
	 * An int, so a fractional amount such as 6.5 cannot be stored.
	 */
	private int money;

	public void setCallBackStr(String callBackStr) {
		this.callBackStr = callBackStr;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getGameGold() {
		return gameGold;
	}

	public void setGameGold(String gameGold) {
		this.gameGold = gameGold;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setExStr(String exStr) {
		this.exStr = exStr;
	}

	public void setMoreCharge(int moreCharge) {
		this.moreCharge = moreCharge;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}
}
