// Stand-in for the account SDK server's pay routes (BillingManager of com.norralia.gamesdk): the order per pay method
// (deposit_url), the billing confirmation (billing_url) and the Google order report (submit_google_order_url).
// POST form fields under /gamesdk/<path from src/main/assets/ppgame_sdk.properties>; replies {"code":..,"message":..,"data":..}.
// Nothing is ever paid here: a prepaid card is refused unless a test called setCardPaidForTest(true).
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class PayRoutes {

	static final int ORDER_CREATED = 16;
	static final double MAX_AMOUNT = 100000;
	static final int GOLD_PER_YUAN = 10;
	static final String ALIPAY_PARTNER = "2088000000000001";
	static final String ALIPAY_SELLER = "pay@example.com";
	static final String WEIXIN_APPID = "wx0000000000000000";
	static final String WEIXIN_MCH_ID = "1900000001";
	static final String[] WAYS = { "", "支付宝", "银联", "信用卡", "移动充值卡", "联通充值卡", "电信充值卡", "谷歌支付", "微信支付" };
	static final int[][] CARD_FACES = { { 10, 20, 30, 50, 100, 300, 500 }, { 20, 30, 50, 100, 300, 500 },
			{ 10, 20, 30, 50, 100, 200, 500 } };

	static void addTo(Map<String, Route> routes) {
		Properties paths = AccountRoutes.paths();
		if (paths == null) {
			return;
		}
		routes.put(AccountRoutes.path(paths, "deposit_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				return deposit(r);
			}
		});
		routes.put(AccountRoutes.path(paths, "billing_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				return billingConfirm(r);
			}
		});
		routes.put(AccountRoutes.path(paths, "submit_google_order_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				return googleOrder(r);
			}
		});
	}

	public static void setCardPaidForTest(boolean paid) {
		config().put("card_paid", paid ? "1" : "0");
	}

	public static String payOrder(String oid) {
		return oid != null ? orders().get(oid) : null;
	}

	public static String lastOrderId() {
		return config().get("last_oid");
	}

	public static boolean verifyAlipayOrder(String signedOrder) {
		if (signedOrder == null) {
			return false;
		}
		int at = signedOrder.indexOf("&sign=\"");
		if (at < 0) {
			return false;
		}
		String content = signedOrder.substring(at + 7);
		int end = content.indexOf('"');
		if (end < 0) {
			return false;
		}
		String unsigned = signedOrder.substring(0, at);
		String oid = quoted(unsigned, "out_trade_no");
		String publicKey = oid != null ? StandInServer.table("pay.alipay.keys").get(oid) : null;
		String stored = payOrder(oid);
		if (publicKey == null || stored == null) {
			return false;
		}
		try {
			JSONObject order = new JSONObject(stored);
			if (!money(order.getDouble("amount")).equals(quoted(unsigned, "total_fee"))) {
				return false;
			}
			byte[] sign = Base64.getDecoder().decode(URLDecoder.decode(content.substring(0, end), "UTF-8"));
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
			Signature verifier = Signature.getInstance("SHA1WithRSA");
			verifier.initVerify(key);
			verifier.update(unsigned.getBytes("UTF-8"));
			return verifier.verify(sign);
		} catch (JSONException e) {
			return false;
		} catch (GeneralSecurityException e) {
			return false;
		} catch (UnsupportedEncodingException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static JSONObject deposit(Request r) throws JSONException {
		String name = lower(r.get("username"));
		if (name.length() == 0 || Accounts.findUserid(name) == null) {
			return reply(101, "账号不存在");
		}
		int payment = toInt(r.get("payment"));
		if (payment < 1 || payment > 8) {
			return reply(110, "不支持的支付方式");
		}
		double amount = toDouble(r.get("amount"));
		if (!(amount >= 1 && amount <= MAX_AMOUNT)) {
			return reply(111, "充值金额须在1到100000元之间");
		}
		String oid = "PP" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())
				+ String.format(Locale.US, "%06d", StandInServer.counter("pay.orders").incrementAndGet());
		JSONObject order = new JSONObject();
		order.put("oid", oid);
		order.put("username", name);
		order.put("game", r.get("game"));
		order.put("channel", r.get("channel"));
		order.put("package_name", r.get("package_name"));
		order.put("payment", payment);
		order.put("payment_type", toInt(r.get("payment_type")));
		order.put("way", WAYS[payment]);
		order.put("amount", amount);
		order.put("gold", gold(amount));
		order.put("server", r.get("server"));
		order.put("role", r.get("role"));
		order.put("roleid", r.get("roleid"));
		order.put("info", r.get("info"));
		order.put("time", StandInServer.nowSeconds());
		order.put("status", "unpaid");

		JSONObject data = new JSONObject();
		data.put("oid", oid);
		try {
			if (payment == 1) {
				data.put("content", alipay(order));
			} else if (payment == 2 || payment == 3) {
				// The tn is built here from the time and a local counter, whereas a real UnionPay
				// transaction number is issued by UnionPay's own service.
				String tn = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
						+ String.format(Locale.US, "%07d", StandInServer.counter("pay.unionpay.tn").incrementAndGet());
				order.put("tn", tn);
				data.put("content", tn);
			} else if (payment >= 4 && payment <= 6) {
				card(order, payment - 4, toInt(r.get("payment_type")), r.get("card_info"), data);
			} else if (payment == 7) {
				String googleData = google(order);
				save(order);
				return reply(ORDER_CREATED, "下单成功").put("data", googleData);
			} else {
				data.put("content", weixin(order));
			}
		} catch (GeneralSecurityException e) {
			return reply(500, "下单失败：" + e.getMessage());
		}
		save(order);
		return reply(ORDER_CREATED, "下单成功").put("data", data);
	}

	/**
	 * A fresh RSA key pair is made for each order. Its private half goes back to the client in
	 * ali_privatekey, and its public half is kept for verifyAlipayOrder. With Alipay itself, the
	 * merchant signs with one fixed key whose public half is registered with Alipay, and that
	 * private key is not handed out.
	 */
	private static JSONObject alipay(JSONObject order) throws JSONException, GeneralSecurityException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		String oid = order.getString("oid");
		StandInServer.table("pay.alipay.keys").put(oid, Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
		String subject = order.getInt("gold") + "游戏币";
		JSONObject content = new JSONObject();
		content.put("partner", ALIPAY_PARTNER);
		content.put("seller_id", ALIPAY_SELLER);
		content.put("out_trade_no", oid);
		content.put("subject", subject);
		content.put("body", order.optString("game") + " " + subject);
		content.put("total_fee", money(order.getDouble("amount")));
		content.put("notify_url", StandInServer.baseUrl() + AccountRoutes.PREFIX + "/pay/notify/alipay");
		content.put("service", "mobile.securitypay.pay");
		content.put("_input_charset", "utf-8");
		content.put("payment_type", "1");
		content.put("ali_privatekey", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
		return content;
	}

	private static JSONObject weixin(JSONObject order) throws JSONException {
		// The prepayid is made up from the time and random hex rather than obtained from WeChat
		// Pay's unified-order API, so WeChat Pay itself would not know it.
		String prepayid = "wx" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
				+ StandInServer.randomHex(10);
		order.put("prepayid", prepayid);
		JSONObject content = new JSONObject();
		content.put("appid", WEIXIN_APPID);
		content.put("noncestr", StandInServer.randomHex(16));
		content.put("package", "Sign=WXPay");
		content.put("partnerid", WEIXIN_MCH_ID);
		content.put("prepayid", prepayid);
		content.put("timestamp", String.valueOf(StandInServer.nowSeconds()));
		// The key appended here is a random value from secret(), kept only for the run, in place
		// of the merchant API key configured in WeChat Pay.
		String signed = "appid=" + content.getString("appid") + "&noncestr=" + content.getString("noncestr")
				+ "&package=" + content.getString("package") + "&partnerid=" + content.getString("partnerid")
				+ "&prepayid=" + content.getString("prepayid") + "&timestamp=" + content.getString("timestamp")
				+ "&key=" + secret("weixin_key");
		content.put("sign", StandInServer.md5(signed).toUpperCase(Locale.US));
		return content;
	}

	private static void card(JSONObject order, int carrier, int paymentType, String cardInfo, JSONObject data)
			throws JSONException {
		double amount = order.getDouble("amount");
		String[] parts = cardInfo.split("@", 3);
		String card = parts.length == 3 ? parts[1].trim() : "";
		String password = parts.length == 3 ? parts[2].trim() : "";
		order.put("card", card.length() > 4 ? "****" + card.substring(card.length() - 4) : card);
		String code;
		String content;
		if (paymentType != carrier) {
			code = "404";
			content = "充值卡类型与支付方式不符";
		} else if (parts.length != 3 || toDouble(parts[0]) != amount) {
			code = "405";
			content = "充值卡金额与订单金额不符";
		} else if (card.length() == 0 || password.length() == 0) {
			code = "403";
			content = "请输入充值卡卡号和密码";
		} else if (!isFace(carrier, amount)) {
			code = "402";
			content = WAYS[carrier + 4] + "不支持" + money(amount) + "元面额";
		} else if (!"1".equals(config().get("card_paid"))) {
			code = "401";
			content = "充值卡校验未通过：卡号或密码错误，或卡内余额不足";
		} else {
			code = "200";
			content = "充值成功：" + money(amount) + "元，获得" + order.getInt("gold") + "游戏币";
			order.put("status", "paid");
			AccountRoutes.recordDeposit(order.getString("username"), order.optString("game"), order.getString("way"),
					String.valueOf(order.getInt("gold")), money(amount));
		}
		order.put("card_result", code);
		data.put("code", code);
		data.put("content", content);
	}

	private static String google(JSONObject order) throws JSONException {
		String oid = order.getString("oid");
		double amount = order.getDouble("amount");
		String sku = "yuan_" + money(amount).replace(".00", "").replace('.', '_');
		String verifykey = StandInServer.md5(oid + "|" + money(amount) + "|" + secret("verify_key"));
		order.put("sku", sku);
		order.put("verifykey", verifykey);
		order.put("currency", "CNY");
		return "oid:" + oid + ",time:" + order.getLong("time") + ",user:" + field(order.getString("username"))
				+ ",role:" + field(order.optString("role")) + ",game:" + field(order.optString("game"))
				+ ",server:" + field(order.optString("server")) + ",currency:CNY,amount:" + money(amount)
				+ ",gold:" + order.getInt("gold") + ",sku:" + sku + ",verifykey:" + verifykey;
	}

	private static synchronized JSONObject billingConfirm(Request r) throws JSONException {
		JSONObject orderData;
		try {
			orderData = new JSONObject(r.get("order_data"));
		} catch (JSONException e) {
			return reply(120, "订单数据错误");
		}
		JSONObject order = load(orderData.optString("oid"));
		if (order == null) {
			return reply(121, "订单不存在");
		}
		if (order.getInt("payment") != 7) {
			return reply(122, "不是谷歌支付订单");
		}
		if (!order.getString("verifykey").equals(orderData.optString("verifykey"))) {
			return reply(123, "订单校验码错误");
		}
		if (toDouble(orderData.optString("amount")) != order.getDouble("amount")) {
			return reply(124, "订单金额不符");
		}
		String problem = checkPurchase(order, r.get("signtrue"), r.get("signtrue_data"));
		if (problem != null) {
			return reply(125, problem);
		}
		JSONObject confirm = new JSONObject();
		confirm.put("payTime", orderData.optString("payTime"));
		confirm.put("agentOrder", orderData.optString("agentOrder"));
		confirm.put("callbackInfo", orderData.optString("callbackInfo"));
		confirm.put("time", StandInServer.nowSeconds());
		order.put("confirm", confirm);
		if ("unpaid".equals(order.getString("status"))) {
			order.put("status", "confirmed");
		}
		save(order);
		return reply(1, "订单已确认").put("data", new JSONObject().put("oid", order.getString("oid"))
				.put("status", order.getString("status")));
	}

	private static synchronized JSONObject googleOrder(Request r) throws JSONException {
		JSONObject order = load(r.get("order_data"));
		if (order == null) {
			return reply(121, "订单不存在");
		}
		if (order.getInt("payment") != 7) {
			return reply(122, "不是谷歌支付订单");
		}
		String problem = checkPurchase(order, r.get("signtrue"), r.get("signtrue_data"));
		if (problem != null) {
			return reply(125, problem);
		}
		JSONObject purchase = new JSONObject(r.get("signtrue_data"));
		JSONObject report = new JSONObject();
		report.put("orderId", purchase.optString("orderId"));
		report.put("purchaseToken", purchase.optString("purchaseToken"));
		report.put("purchaseTime", purchase.optLong("purchaseTime"));
		report.put("signature", r.get("signtrue"));
		report.put("time", StandInServer.nowSeconds());
		order.put("google", report);
		order.put("status", "reported");
		save(order);
		StandInServer.counter("pay.google.reports").incrementAndGet();
		return reply(1, "订单已记录").put("data", new JSONObject().put("oid", order.getString("oid"))
				.put("status", "reported").put("google_order", purchase.optString("orderId")));
	}

	private static String checkPurchase(JSONObject order, String signature, String purchaseData) {
		if (signature.length() == 0) {
			return "缺少支付签名";
		}
		JSONObject purchase;
		try {
			purchase = new JSONObject(purchaseData);
		} catch (JSONException e) {
			return "支付凭证格式错误";
		}
		if (!order.optString("oid").equals(purchase.optString("developerPayload"))
				|| !order.optString("sku").equals(purchase.optString("productId"))
				|| purchase.optInt("purchaseState", -1) != 0) {
			return "支付凭证与订单不符";
		}
		if (!order.optString("package_name").equals(purchase.optString("packageName"))) {
			return "支付凭证与应用不符";
		}
		return null;
	}

	private static boolean isFace(int carrier, double amount) {
		for (int face : CARD_FACES[carrier]) {
			if (face == amount) {
				return true;
			}
		}
		return false;
	}

	private static int gold(double amount) {
		return (int) Math.round(amount * GOLD_PER_YUAN);
	}

	private static String money(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	private static String field(String value) {
		return value.replace(",", " ").replace(":", " ");
	}

	private static String quoted(String order, String name) {
		String key = name + "=\"";
		int start = order.startsWith(key) ? 0 : order.indexOf("&" + key);
		if (start < 0) {
			return null;
		}
		start += order.startsWith(key) ? key.length() : key.length() + 1;
		int end = order.indexOf('"', start);
		return end < 0 ? null : order.substring(start, end);
	}

	private static synchronized String secret(String name) {
		String value = config().get(name);
		if (value == null) {
			value = StandInServer.randomHex(16);
			config().put(name, value);
		}
		return value;
	}

	private static void save(JSONObject order) throws JSONException {
		orders().put(order.getString("oid"), order.toString());
		config().put("last_oid", order.getString("oid"));
	}

	private static JSONObject load(String oid) {
		String stored = payOrder(oid);
		if (stored == null) {
			return null;
		}
		try {
			return new JSONObject(stored);
		} catch (JSONException e) {
			return null;
		}
	}

	private static Map<String, String> orders() {
		return StandInServer.table("pay.orders");
	}

	private static Map<String, String> config() {
		return StandInServer.table("pay.config");
	}

	private static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static double toDouble(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static String lower(String text) {
		return text == null ? "" : text.trim().toLowerCase(Locale.US);
	}

	private static JSONObject reply(Object code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}
}
