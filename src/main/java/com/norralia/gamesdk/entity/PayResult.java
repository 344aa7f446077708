/*
 * Holds the payment order fields the server returns, plus the private key used to sign this order.
 * The constructor parses them once from a JSON string, and the getters only read them.
 */
package com.norralia.gamesdk.entity;

import com.norralia.gamesdk.log.Print;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝下单内容：服务器返回的订单字段及本单签名用的私钥
 */
public class PayResult {
	/**
	 * Every field starts as an empty string, so a getter never returns null, even when the
	 * constructor gets null or text it cannot parse.
	 */
	private String partner = "";
	private String seller_id = "";
	private String out_trade_no = "";
	private String subject = "";
	private String body = "";
	private String total_fee = "";
	private String notify_url = "";
	private String service = "";
	private String _input_charset = "";
	private String payment_type = "";
	private String ali_privatekey = "";

	public PayResult(String content) {
		if (content == null) {
			return;
		}
		// Only the JSONObject constructor can throw here, so malformed text leaves all eleven
		// fields empty and is only logged. A key missing from valid JSON also reads as an empty
		// string through optString.
		try {
			JSONObject json = new JSONObject(content);
			partner = json.optString("partner");
			seller_id = json.optString("seller_id");
			out_trade_no = json.optString("out_trade_no");
			subject = json.optString("subject");
			body = json.optString("body");
			total_fee = json.optString("total_fee");
			notify_url = json.optString("notify_url");
			service = json.optString("service");
			_input_charset = json.optString("_input_charset");
			payment_type = json.optString("payment_type");
			ali_privatekey = json.optString("ali_privatekey");
		} catch (JSONException e) {
			Print.out("支付宝订单解析失败：" + content);
		}
	}

	public String getPartner() {
		return partner;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getService() {
		return service;
	}

	public String get_input_charset() {
		return _input_charset;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public String getAli_privatekey() {
		return ali_privatekey;
	}
}
