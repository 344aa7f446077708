/*
 * Builds signed HTTP POST requests for the SDK's payment flows and launches the deposit screen.
 * Each request method starts from UserManager.addCommon, adds the current user name and its own
 * fields, and calls Signature.parse on the finished map as the last step before HttpUtils posts
 * it. pay checks the server, role and amount, stores them in static fields and starts
 * DepositsActivity. payment reads those statics later, so pay must have run first in the same
 * process or they are null. saveData and parseResult turn server text into Order and BillingResult
 * objects.
 */
package com.norralia.gamesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norralia.gamesdk.DepositsActivity;
import com.norralia.gamesdk.UserDeclare;
import com.norralia.gamesdk.entity.BillingResult;
import com.norralia.gamesdk.entity.Order;
import com.norralia.gamesdk.entity.PayResult;
import com.norralia.gamesdk.log.Print;
import com.norralia.gamesdk.util.HttpUtils;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.Signature;
import com.norralia.gamesdk.util.StreamUtils;
import com.norralia.gamesdk.util.StringUtil;
import com.norralia.gamesdk.util.Toasts;
import com.norralia.gamesdk.util.WebUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 支付管理
 */
public class BillingManager {

	public static final String BILLING_URL = "billing_url";

	/**
	 * Static fields, so they persist across instances until the next call to pay that passes its
	 * checks overwrites them.
	 */
	static String serverId;
	static String roleId;
	static String roleName;

	/**
	 * Copies the order's fields into a flat order_data map, turns it into text with mapToJSON, and
	 * sends it with the order's signature pair to the billing_url property. A null order skips the
	 * request entirely.
	 */
	public PayResult submit(Context context, Order order, String callbackInfo) {
		PayResult result = null;
		if (order != null) {
			try {
				HashMap<String, Object> params = new HashMap<String, Object>();

				WebUtil wu = new WebUtil();
				Properties properties = wu.getProperties(context);
				String billing_url = properties.getProperty(BILLING_URL);

				// Must come before the order_data map is built, because callbackInfo is read back
				// from the order below.
				order.setCallbackInfo(callbackInfo);
				params.putAll(UserManager.addCommon(context));
				params.put("username", UserManager.getCurrentName(context));
				params.put("signtrue", order.getSignature());
				params.put("signtrue_data", order.getSignedData());

				HashMap<String, Object> order_data = new HashMap<String, Object>();
				order_data.put("oid", order.getOid());// 平台方订单号
				order_data.put("action", "callback");// 请求服务接口
				order_data.put("timestamp", order.getCreatTime());// 请求服务器的时间
				order_data.put("role", order.getRole());// 角色
				order_data.put("server", order.getServer());// 服务器名称
				order_data.put("currency", order.getCurrency());// 货币类型
				order_data.put("amount", order.getAmount());// 充值金额
				order_data.put("gold", order.getGlod());// 货物数量
				order_data.put("agentOrder", order.getAgentOrder());// 游戏方自定义订单号
				order_data.put("agentMoney", order.getAgentMoney());// 游戏方自定义交易金额
				order_data.put("sku", order.getSku());// 商品号
				order_data.put("itemType", order.getItemType());// 商品类型

				order_data.put("description", order.getDescription());// 商品描述

				order_data.put("payTime", order.getPayTime());// 支付时间

				order_data.put("callbackInfo", order.getCallbackInfo());// 可以接受游戏方透传参数
				order_data.put("verifykey", order.getVerifykey());// 验证码

				// Nests the whole order as one JSON string parameter.
				params.put("order_data", mapToJSON(order_data));

				// Signature.parse receives the map with every field already in place. A field put
				// after this line would not be part of its input.
				params.put("sign", Signature.parse(context, params));

				InputStream read = HttpUtils.postByHttpClient(context,
						"billingOrderComfirm", billing_url, params);

				if (read == null) {
					Print.out("返回信息为空");
				} else {

					// 把读到的输入流数据生成byte[]
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int temp = 0;
					// Reads one byte at a time until read() returns -1, the end-of-stream marker.
					while (true) {
						temp = read.read();
						if (temp == -1) {
							break;
						}
						baos.write(temp);
					}
					baos.close();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Builds JSON by hand and quotes every value as a string, so a number 6 becomes "amount":"6".
	 * Key order follows HashMap iteration, not insertion. order_data always has entries, so there
	 * is always a trailing comma for deleteCharAt to remove. A null map gives null.
	 */
	private String mapToJSON(HashMap<String, Object> map) {
		if (map != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			Set set = map.entrySet();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				sb.append("\"" + entry.getKey() + "\":\"" + entry.getValue()
						+ "\",");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append("}");
			return sb.toString();
		}
		return null;
	}

	/**
	 * Expects at least nine comma-separated key:value fields, in the order oid, time, user, role,
	 * game, server, currency, amount, gold. Fewer fields throw ArrayIndexOutOfBoundsException.
	 * Each value is only the text between the first and second colon, and a field with no colon
	 * becomes empty. Example: "oid:A1,time:12:30,..." gives oid "A1" and creatTime "12". A comma
	 * inside a value shifts every later field.
	 */
	public String[] saveData(String orderInfo, Order order) {
		String[] strings = orderInfo.split(",");

		String[] oidParts = strings[0].split(":");
		String oid = oidParts.length > 1 ? oidParts[1] : "";
		order.setOid(oid);// 订单号

		String[] timeParts = strings[1].split(":");
		String creatTime = timeParts.length > 1 ? timeParts[1] : "";
		order.setCreatTime(creatTime);// 创建订单时间

		String[] userParts = strings[2].split(":");
		String userName = userParts.length > 1 ? userParts[1] : "";
		order.setUserName(userName);// 用户名

		String[] roleParts = strings[3].split(":");
		String role = roleParts.length > 1 ? roleParts[1] : "";
		order.setRole(role);// 角色

		String[] gameParts = strings[4].split(":");
		String game = gameParts.length > 1 ? gameParts[1] : "";
		order.setGame(game);// 游戏

		String[] serverParts = strings[5].split(":");
		String server = serverParts.length > 1 ? serverParts[1] : "";
		order.setServer(server);// 分区

		String[] currencyParts = strings[6].split(":");
		String currency = currencyParts.length > 1 ? currencyParts[1] : "";
		order.setCurrency(currency);// 类型

		String[] amountParts = strings[7].split(":");
		String amount = amountParts.length > 1 ? amountParts[1] : "";
		order.setAmount(amount); // 金额

		String[] goldParts = strings[8].split(":");
		String gold = goldParts.length > 1 ? goldParts[1] : "";
		order.setGlod(gold); // 游戏币
		return strings;
	}

	public BillingResult parseResult(String result) {
		return new BillingResult(result);
	}

	/**
	 * 银联支付
	 */
	public String payByYinLian(final Context context, int payment, double amount, String info) {
		
		// Uses payment_type 0 and an empty account and password. An amount of 10.0 gives card_info
		// "10.0@@".
		String result = payment(context, payment, 0, amount, "", "", info);
		return result;
	}

	/**
	 * 财付通支付
	 */
	public String payByCaiFuTong(final Context context, int payment, int payment_type,
			int amout, String cardAccount, String cardPassword,
			String info) {
		// The int amount widens to double, so 50 becomes "50.0" at the start of card_info.
		String result = payment(context, payment, payment_type, amout, cardAccount, cardPassword, info);
		return result;
	}
	
	
	/**
	 * Prefixes the deposit_url property with the domain_host string resource and posts the signed
	 * parameters. It returns the response text from StreamUtils.read, or null if any exception is
	 * thrown.
	 */
	public String payment(final Context context, int payment, int payment_type,
			double amount, String cardAccount, String cardPassword,
			String info) {
		String result = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			WebUtil wu = new WebUtil();
			Properties properties = wu.getProperties(context);
			String domain_host = context.getString(RHelper.getStringResIDByName(context, "domain_host"));
			String deposit_url = domain_host + properties.getProperty("deposit_url");

			params.putAll(UserManager.addCommon(context));
			params.put("username", UserManager.getCurrentName(context));
			params.put("payment", payment);
			params.put("payment_type", payment_type);
			params.put("amount", amount);
			// These three come from the statics that pay stored. Note that "server" gets the
			// server id and "role" gets the role name.
			params.put("server", serverId);
			params.put("role", roleName);
			params.put("roleid", roleId);
			// Joins amount, account and password with @, and a double prints with a decimal. For
			// example, 10.0, "acct" and "pwd" give "10.0@acct@pwd".
			params.put("card_info", amount+"@"+cardAccount+"@"+cardPassword);//金额、卡号、密码
			params.put("info", info);// 游戏方自定义数据
			params.put("package_name", context.getPackageName());
			
			params.put("sign", Signature.parse(context, params));
			InputStream read = HttpUtils.postByHttpClient(context,
					"deposit_url", deposit_url, params);
			result = StreamUtils.read(read);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 跳转到支付界面
	 * @param originalMoney 原价值
	 */
	public static void pay(Activity activity, String info,
			final String originalMoney, String serverid, String roleid, String rolename) {
		if (UserDeclare.isLogin(activity)) {
			ArrayList<String> powers = new ArrayList<String>();
			
			if (serverid==null||serverid.equals("")) {
				Toasts.makeText(activity, activity.getString(RHelper.getStringResIDByName(activity, "ppgame_sdk_text_no_serverid")));
				return;
			}
			if (roleid==null||roleid.equals("")) {
				Toasts.makeText(activity, activity.getString(RHelper.getStringResIDByName(activity, "ppgame_sdk_text_no_roleid")));
				return;
			}
			if (rolename==null||rolename.equals("")) {
				Toasts.makeText(activity, activity.getString(RHelper.getStringResIDByName(activity, "ppgame_sdk_text_no_role")));
				return;
			}
			if (originalMoney==null||originalMoney.equals("")) {
				Toasts.makeText(activity, activity.getString(RHelper.getStringResIDByName(activity, "ppgame_sdk_text_no_money")));
				return;
			}
			
			serverId=serverid;
			roleId=roleid;
			roleName=rolename;
			
			powers.add(info);
			// Read from the private "cof" preferences, and false when the key was never written.
			boolean isRation = activity.getSharedPreferences("cof",
					Activity.MODE_PRIVATE).getBoolean("isRation", false);
			Intent intent = new Intent(activity, DepositsActivity.class);
			if (!StringUtil.isEmpty(originalMoney)) {
				// originalMoney is non-empty here, but Double.valueOf still throws
				// NumberFormatException on text that is not a number.
				intent.putExtra("money", Double.valueOf(originalMoney));
			}
			intent.putExtra("isRation", isRation);// 用标识来标识是否按比率充值
			intent.putExtra("info", info);// 带过去的购物信息
			if (!StringUtil.isEmpty(originalMoney)) {
				intent.putExtra("originalMoney", originalMoney);// 原价值
			}

			activity.startActivity(intent);
		}
	}

	/**
	 * Posts the purchase signature pair with order_id as order_data to the submit_google_order_url
	 * property as it stands, without the domain_host prefix that payment adds. If an exception is
	 * thrown before the read, the result stays an empty string.
	 */
	public static String submitGoogleOrder(Context context, String signtrue,
			String signtrue_data, String order_id) {
		String result = "";
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			WebUtil wu = new WebUtil();
			Properties properties = wu.getProperties(context);
			String submit_google_order_url = properties
					.getProperty("submit_google_order_url");

			params.putAll(UserManager.addCommon(context));
			params.put("username", UserManager.getCurrentName(context));
			params.put("signtrue", signtrue);
			params.put("signtrue_data", signtrue_data);
			params.put("order_data", order_id);

			params.put("sign", Signature.parse(context, params));
			InputStream read = HttpUtils.postByHttpClient(context,
					"submit_google_order_url", submit_google_order_url, params);
			result = StreamUtils.read(read);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
