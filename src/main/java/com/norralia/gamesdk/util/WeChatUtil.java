/*
 * Runs the WeChat web OAuth calls. It reads appid and secret from the app's metadata, builds GET
 * URLs on the sns endpoints with URL-encoded parameters, and sends them through get, which returns
 * the body or null. Each public method turns a null or unparsable reply into its own fallback (an
 * error JSON, false or an empty string) instead of throwing. The calls block on the network, so
 * they belong on a worker thread.
 */
package com.norralia.gamesdk.util;

import android.content.Context;

import com.norralia.gamesdk.log.Print;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 微信网页授权（在子线程中调用）
 */
public class WeChatUtil {

	private static final String API_HOST = "https://api.weixin.qq.com";
	private static final String META_APPID = "com_obmebex_weixin_appId";
	private static final String META_SECRET = "com_obmebex_weixin_secret";
	private static final String CONFIG = "config";

	public static String getAppid(Context context) {
		return getMeta(context, META_APPID);
	}

	private static String getSecret(Context context) {
		return getMeta(context, META_SECRET);
	}

	/**
	 * 用授权code换取access_token；成功时保存到config中以appid为键。
	 * 不会返回null，失败时返回带errcode和errmsg的对象
	 */
	public static JSONObject getAccessToken(Context context, String code) {
		String appid = getAppid(context);
		String secret = getSecret(context);
		// getMeta reads a missing metadata entry as "", so this catches either key being absent;
		// -1, -2 and -3 are local codes, not WeChat's.
		if ("".equals(appid) || "".equals(secret)) {
			Print.out("WeChatUtil 未配置微信appid或secret，无法换取access_token");
			return error(-1, "未配置微信appid或secret");
		}
		String result = get(API_HOST + "/sns/oauth2/access_token?appid=" + encode(appid) + "&secret=" + encode(secret)
				+ "&code=" + encode(code) + "&grant_type=authorization_code");
		if (result == null || "".equals(result)) {
			return error(-2, "请求access_token失败");
		}
		try {
			JSONObject json = new JSONObject(result);
			// Only a reply without errcode is stored, as its JSON text under the appid key of the
			// config preferences; an error reply is still returned to the caller.
			if (json.isNull("errcode")) {
				SharedPreferencesUtils.saveString(context, CONFIG, appid, json.toString());
			}
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
			return error(-3, "access_token返回数据错误");
		}
	}

	/**
	 * 检验access_token是否有效
	 */
	public static boolean auth(Context context, String token, String openid) {
		String result = get(API_HOST + "/sns/auth?access_token=" + encode(token) + "&openid=" + encode(openid));
		if (result == null || "".equals(result)) {
			return false;
		}
		try {
			// A reply without errcode reads as -1, so only an explicit errcode of 0 counts as
			// valid.
			return new JSONObject(result).optInt("errcode", -1) == 0;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 刷新access_token，返回微信的原始返回，请求失败时返回空字符串
	 */
	public static String refreshToken(Context context, String refresh) {
		String appid = getAppid(context);
		if ("".equals(appid)) {
			return "";
		}
		String result = get(API_HOST + "/sns/oauth2/refresh_token?appid=" + encode(appid)
				+ "&grant_type=refresh_token&refresh_token=" + encode(refresh));
		return result == null ? "" : result;
	}

	/**
	 * 获取用户信息，返回微信的原始返回，请求失败时返回空字符串
	 */
	public static String userinfo(Context context, String token, String openid) {
		String result = get(API_HOST + "/sns/userinfo?access_token=" + encode(token) + "&openid=" + encode(openid));
		return result == null ? "" : result;
	}

	private static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			// Each call is bounded by a 10 s connect timeout and a 15 s read timeout. Any non-200
			// status or exception becomes null, and the connection is closed in finally on every
			// path.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			int responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				Print.out("WeChatUtil 请求失败 responseCode=" + responseCode);
				return null;
			}
			InputStream in = conn.getInputStream();
			return StreamUtils.read(in);
		} catch (Exception e) {
			Print.out("WeChatUtil 请求异常 " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static JSONObject error(int errcode, String errmsg) {
		JSONObject json = new JSONObject();
		try {
			json.put("errcode", errcode);
			json.put("errmsg", errmsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private static String getMeta(Context context, String name) {
		Object value = ApplicationHelper.getMetaData(context).get(name);
		// Non-string metadata, such as a number, is turned into text with String.valueOf.
		return value == null ? "" : String.valueOf(value);
	}

	private static String encode(String value) {
		try {
			// null is sent as an empty parameter value; an encoding failure also yields "" rather
			// than an exception.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
