/*
 * Serializable record of one in-app purchase. The order fields are filled when the payment flow
 * parses the server's order string. signature, signedData and payTime are set once the purchase
 * returns. All fields are strings that start as null, and userName and game have setters but no
 * getters here.
 */
package com.norralia.gamesdk.entity;

import java.io.Serializable;

/**
 * 谷歌支付订单：下单时服务器给出的订单信息及购买完成后的凭证
 */
public class Order implements Serializable {
	/**
	 * A fixed serial version means incompatible field changes will fail when old instances are
	 * read back, not at a version check.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The order id. It travels as the purchase's developer payload and must match it on return.
	 */
	private String oid;
	private String creatTime;
	private String userName;
	private String role;
	private String game;
	private String server;
	private String currency;
	/**
	 * The amount as text. It is also copied into agentMoney when the order is parsed.
	 */
	private String amount;
	private String glod;
	/**
	 * The store product id, which must equal the purchase's productId.
	 */
	private String sku;
	private String itemType;
	private String description;
	private String agentOrder;
	private String agentMoney;
	/**
	 * The purchase time in seconds, as text.
	 */
	private String payTime;
	private String callbackInfo;
	private String verifykey;
	/**
	 * The store's signature and the signed purchase JSON, stored on the order before it is
	 * submitted to the server.
	 */
	private String signature;
	private String signedData;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getGlod() {
		return glod;
	}

	public void setGlod(String glod) {
		this.glod = glod;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAgentOrder() {
		return agentOrder;
	}

	public void setAgentOrder(String agentOrder) {
		this.agentOrder = agentOrder;
	}

	public String getAgentMoney() {
		return agentMoney;
	}

	public void setAgentMoney(String agentMoney) {
		this.agentMoney = agentMoney;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	public String getVerifykey() {
		return verifykey;
	}

	public void setVerifykey(String verifykey) {
		this.verifykey = verifykey;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignedData() {
		return signedData;
	}

	public void setSignedData(String signedData) {
		this.signedData = signedData;
	}
}
