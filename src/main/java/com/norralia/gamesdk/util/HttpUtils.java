/*
 * Sends form-encoded POST requests and returns the whole response body as an in-memory stream, or
 * null for a blank address, a non-200 status or any exception. Relative paths are joined to the
 * domain_host string resource, and encodeParams builds the body. Each response with a Date header
 * also stores server time and local time, both in seconds, in a preferences file.
 */
package com.norralia.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norralia.gamesdk.log.Print;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求
 */
public class HttpUtils {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;
	static final String TIME_PREFS = "ppgame_sdk_time";
	static final String KEY_API_TIME = "api_time";
	static final String KEY_LOCAL_TIME = "local_time";

	/**
	 * 以表单方式POST参数，返回响应内容；请求失败返回null。
	 * 不以http开头的地址按相对路径处理，接在字符串资源domain_host后面。
	 */
	public static InputStream postByHttpClient(Context context, String key, String url,
			HashMap<String, Object> params) {
		// The literal text "null" also counts as no address.
		if (url == null || "".equals(url) || "null".equals(url)) {
			Print.out(key + " 请求地址为空");
			return null;
		}
		String requestUrl = getFullUrl(context, url);
		HttpURLConnection conn = null;
		try {
			byte[] body = encodeParams(params).getBytes("UTF-8");
			Print.out(key + " POST " + requestUrl);
			conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sends a Content-Length header and streams the body instead of
			// buffering it in the connection.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.flush();
			out.close();

			int responseCode = conn.getResponseCode();
			// Runs before the status check, so failed responses also update the stored times;
			// getDate returns 0 when there is no Date header, and saveServerTime ignores that.
			saveServerTime(context, conn.getDate());
			if (responseCode != HttpURLConnection.HTTP_OK) {
				Print.out(key + " 请求失败 responseCode=" + responseCode);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			in.close();
			// The body is copied into memory, so the connection can be disconnected in finally
			// while the caller still reads it.
			return new ByteArrayInputStream(baos.toByteArray());
		} catch (Exception e) {
			Print.out(key + " 请求异常 " + e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static String getFullUrl(Context context, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		String domain_host = context.getString(RHelper.getStringResIDByName(context, "domain_host"));
		// Avoids a doubled slash: a host ending in "/" plus "/pay" produces a single slash between
		// them.
		if (domain_host.endsWith("/") && url.startsWith("/")) {
			return domain_host + url.substring(1);
		}
		return domain_host + url;
	}

	static String encodeParams(Map<String, Object> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Null keys are skipped and null values are sent empty, so a=1 and b=null encode
				// as a=1&b=, in the map's iteration order.
				if (entry.getKey() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append("&");
				}
				Object value = entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static void saveServerTime(Context context, long serverMillis) {
		if (serverMillis <= 0) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(TIME_PREFS, Context.MODE_PRIVATE);
		// Both values are whole seconds since the epoch, and commit writes them synchronously.
		sp.edit().putLong(KEY_API_TIME, serverMillis / 1000)
				.putLong(KEY_LOCAL_TIME, System.currentTimeMillis() / 1000).commit();
	}
}
