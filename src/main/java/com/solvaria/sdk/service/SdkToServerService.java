/*
 * Builds signed GET requests from a JSONObject of parameters and hands each one to HttpUtils with
 * the caller's activity and callback. Each endpoint method follows the same path. It serializes
 * the JSON into a sorted, URL-encoded query string and computes an MD5 signature over that string
 * plus one of three keys: login, pay or analysis. It then appends the string and `sign=` to a base
 * URL and starts the connection. The only shared state is the static suffix `testMode`, which the
 * test-aware methods reassign from `TFAppInfo.TEST_MODE` right before building their URL.
 */
package com.solvaria.sdk.service;

import android.app.Activity;
import android.util.Log;

import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.TFAppInfo;
import com.solvaria.sdk.utils.HttpUtils;
import com.solvaria.sdk.utils.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkToServerService {
	
	/**
	 * Endpoint suffix appended to some paths. Every method that reads it first sets it to "Test"
	 * or "", so this initial value is never read by them.
	 */
	static private String testMode = "Test" ;
	
	/**
	 * Request body for init: the signature is MD5 of the serialized query plus `TF_LOGIN_KEY`, so
	 * the server must rebuild the same sorted, encoded string to verify it.
	 */
	public static void Init (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) throws JSONException {
		Log.d(TFAppInfo.TAG,"请求初始化");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_LOGIN_KEY);
		// The content string already ends with "&", so "sign=" joins directly; with `{a:1}` the
		// URL becomes `.../getInitInfo?a=1&sign=<md5("a=1&"+key)>`. An empty object yields
		// `?sign=<md5(key)>`.
		String urlAddress = TFAppInfo.USER_CENTER_URL+"/getInitInfo?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Same signing scheme as Init, against the login path of the user center.
	 */
	public static void Login (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) {
		Log.d(TFAppInfo.TAG,"请求登录");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_LOGIN_KEY);
		String urlAddress = TFAppInfo.USER_CENTER_URL+"/Login/login/?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}

	/**
	 * Channel login; adds the test-mode suffix, giving `/chlLogin/getAccountTest` when `TEST_MODE`
	 * is true and `/chlLogin/getAccount` otherwise.
	 */
	public static void ThirdLogin(Activity activity, JSONObject jsonObject, TFHttpCallBack callback){
		Log.d(TFAppInfo.TAG,"请求登录");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_LOGIN_KEY);

		// The suffix is recomputed on every call, so a change to `TEST_MODE` takes effect on the
		// next request.
		if(TFAppInfo.TEST_MODE){
			testMode = "Test";
		}else {
			testMode = "";
		}
		String urlAddress = TFAppInfo.USER_CENTER_URL+"/chlLogin/getAccount"+testMode+"?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}

	/**
	 * Identical to ThirdLogin except for the `/chlLoginUp` path.
	 */
	public static void ThirdLoginUp(Activity activity, JSONObject jsonObject, TFHttpCallBack callback){
		Log.d(TFAppInfo.TAG,"请求登录");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_LOGIN_KEY);

		if(TFAppInfo.TEST_MODE){
			testMode = "Test";
		}else {
			testMode = "";
		}
		String urlAddress = TFAppInfo.USER_CENTER_URL+"/chlLoginUp/getAccount"+testMode+"?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}

	/**
	 * Identical to ThirdLogin except for the `/chlLoginOut` path.
	 */
	public static void ThirdLoginOut(Activity activity, JSONObject jsonObject, TFHttpCallBack callback){
		Log.d(TFAppInfo.TAG,"请求登录");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_LOGIN_KEY);

		if(TFAppInfo.TEST_MODE){
			testMode = "Test";
		}else {
			testMode = "";
		}
		String urlAddress = TFAppInfo.USER_CENTER_URL+"/chlLoginOut/getAccount"+testMode+"?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Only logs; it builds no URL and never invokes the callback.
	 */
	public static void Logout (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) {
		Log.d(TFAppInfo.TAG,"请求登出");
	}
	/**
	 * Payment-side calls sign with `TF_PAY_KEY` and target `PAYMENT_URL` instead of the user
	 * center.
	 */
	public static void SwitchPayType (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) {
		Log.d(TFAppInfo.TAG,"请求支付");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_PAY_KEY);
		String urlAddress = TFAppInfo.PAYMENT_URL+"/getPayType/az?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Uses `jsonToStringForGetOrder`, which produces the same string as `jsonToString` but also
	 * logs each value.
	 */
	public static void PayOrder (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) {
		Log.d(TFAppInfo.TAG,"请求订单");
		String content = jsonToStringForGetOrder(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_PAY_KEY);
		String urlAddress = TFAppInfo.PAYMENT_URL+"/api/getOrderNum?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Order status query, serialized and signed like PayOrder.
	 */
	public static void getOrderStatu (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) {
		Log.d(TFAppInfo.TAG,"查询订单");
		String content = jsonToStringForGetOrder(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_PAY_KEY);
		String urlAddress = TFAppInfo.PAYMENT_URL+"/getOrderStatus?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Requests the payment page for this payment type, signed with the pay key.
	 */
	public static void zhifubao (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) {
		Log.d(TFAppInfo.TAG,"qingqiuzhifubao");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_PAY_KEY);
		String urlAddress = TFAppInfo.PAYMENT_URL+"/aliwapPay/getPayHtml?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Requests order info for the `/Wcpay` payment type, signed with the pay key.
	 */
	public static void weixin (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) {
		Log.d(TFAppInfo.TAG,"qingqiuweixin");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_PAY_KEY);
		String urlAddress = TFAppInfo.PAYMENT_URL+"/Wcpay/getOrderInfo?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Unlike PayOrder, this uses the plain serializer and the path segment `/Api` with a capital
	 * A.
	 */
	public static void Pay (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) {
		Log.d(TFAppInfo.TAG,"请求支付");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_PAY_KEY);
		String urlAddress = TFAppInfo.PAYMENT_URL+"/Api/getOrderNum?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Delivery request after payment; the path embeds the channel name and the test suffix.
	 */
	public static void PaySuccess (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) {
		Log.d(TFAppInfo.TAG,"支付成功请求发货");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_PAY_KEY);
		if(TFAppInfo.TEST_MODE){
			testMode = "Test";
		}else {
			testMode = "";
		}
		// With `CHANNEL_NAME` "X" and test mode on, the path is `/channelX/indexTest?...`.
		String urlAddress = TFAppInfo.PAYMENT_URL+"/channel"+TFAppInfo.CHANNEL_NAME+"/index"+testMode+"?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Clears amounts via `/channelYsdk/clearUpAmt`, with the test suffix chosen the same way.
	 */
	public static void clearUpAmt (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) {
		Log.d(TFAppInfo.TAG,"请求清除货币");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_PAY_KEY);

		if(TFAppInfo.TEST_MODE){
			testMode = "Test";
		}else {
			testMode = "";
		}
		String urlAddress = TFAppInfo.PAYMENT_URL+"/channelYsdk/clearUpAmt"+testMode+"?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Unlike the other methods, this does not log the serialized content before signing.
	 */
	public static void Register (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) {
		Log.d(TFAppInfo.TAG,"请求注册");
		String content = jsonToString(jsonObject);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_LOGIN_KEY);
		String urlAddress = TFAppInfo.USER_CENTER_URL+"/Login/register/?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Phone binding, signed with the login key.
	 */
	public static void BandPhoneByAccountName (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) {
		Log.d(TFAppInfo.TAG,"请求绑定手机");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_LOGIN_KEY);
		String urlAddress = TFAppInfo.USER_CENTER_URL+"/Login/bandPhoneByAccountName/?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Real-name verification, signed with the login key.
	 */
	public static void RealNameAuth (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) {
		Log.d(TFAppInfo.TAG,"请求实名认证");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_LOGIN_KEY);
		String urlAddress = TFAppInfo.USER_CENTER_URL+"/Login/realNameAuth/?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Password reset, signed with the login key.
	 */
	public static void ResetPwd (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) {
		Log.d(TFAppInfo.TAG,"请求修改密码");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_LOGIN_KEY);
		String urlAddress = TFAppInfo.USER_CENTER_URL+"/Login/resetPwd/?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * SMS code request, signed with the login key.
	 */
	public static void SendMsg (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) {
		Log.d(TFAppInfo.TAG,"请求发送短信验证码");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_LOGIN_KEY);
		String urlAddress = TFAppInfo.USER_CENTER_URL+"/Login/sendMsg/?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Quick account generation, signed with the login key.
	 */
	public static void mkAccAndPwd (Activity activity, JSONObject jsonObject, TFHttpCallBack callback) {
		Log.d(TFAppInfo.TAG,"请求快速生成账号密码");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_LOGIN_KEY);
		String urlAddress = TFAppInfo.USER_CENTER_URL+"/Login/mkAccAndPwd/?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Analytics calls sign with `TF_ANALYSIS_KEY` and go to `ANALYSIS_URL`.
	 */
	public static void analysisLogin(Activity activity, JSONObject jsonObject, TFHttpCallBack callback){
		Log.d(TFAppInfo.TAG,"数据上报-登录");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_ANALYSIS_KEY);
		String urlAddress = TFAppInfo.ANALYSIS_URL+"/stream/streamNewAccount?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Recharge report, built the same way as analysisLogin.
	 */
	public static void analysisPay(Activity activity, JSONObject jsonObject, TFHttpCallBack callback){
		Log.d(TFAppInfo.TAG,"数据上报-支付");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_ANALYSIS_KEY);
		String urlAddress = TFAppInfo.ANALYSIS_URL+"/stream/streamRecharge?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Device activation report, built the same way as analysisLogin.
	 */
	public static void analysisAppActive(Activity activity, JSONObject jsonObject, TFHttpCallBack callback){
		Log.d(TFAppInfo.TAG,"数据上报-激活");
		String content = jsonToString(jsonObject);
		Log.d(TFAppInfo.TAG, content);
		String sign = MD5Util.toMD5(content+TFAppInfo.TF_ANALYSIS_KEY);
		String urlAddress = TFAppInfo.ANALYSIS_URL+"/stream/streamDeviceActive?"+content+"sign="+sign;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.connect(null,urlAddress,activity,callback);
	}
	/**
	 * Turns the JSON object into `key=value&` pairs in ascending key order, so the signed string
	 * does not depend on the JSON's own key order.
	 */
	private static String jsonToString(JSONObject jsonObject){
		Iterator it = jsonObject.keys();
		String responseContent = "";
		// `String.compareTo` orders keys by UTF-16 code units, so "B" sorts before "a" and "a10"
		// before "a2".
		Map<String, String> map = new TreeMap<String, String>(
				new Comparator<String>() {
					public int compare(String obj1, String obj2) {
						return obj1.compareTo(obj2);// 升序排序
					}
				});
		while (it.hasNext()) {
			String key = (String) it.next();
			// `isNull` is true for missing keys and `JSONObject.NULL`, so null-valued entries are
			// left out of both the query and the signature.
			if (jsonObject.isNull(key)) {
				continue;
			}
			// `optString` turns non-string values to text, for example 5 to "5" and true to
			// "true".
			map.put(key,jsonObject.optString(key));
		}
		Set<String> keys = map.keySet();
		Iterator<String> iterator = keys.iterator();

		while (iterator.hasNext()) {
			String key = iterator.next();
			// The map is never empty once the loop body runs, because an empty map produces no
			// keys to iterate.
			if (map.isEmpty()){
				continue;
			}
			String value = map.get(key);
			try {
				// Values are form-encoded but keys are not. With `{"b":"x y","a":"1"}` the result
				// is "a=1&b=x+y&". The trailing "&" is part of the signed content.
				responseContent += key+"="+ URLEncoder.encode(value,"UTF-8")+"&";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.d(TFAppInfo.TAG,"encode出错："+e.toString());
			}
			Log.d(TFAppInfo.TAG,"key："+key);
		}
		// An empty string is returned when every value is null or the object has no keys.
		return responseContent;
	}
	/**
	 * Same sorting, null-skipping and encoding as `jsonToString`, so both produce identical output
	 * for the same input.
	 */
	private static String jsonToStringForGetOrder(JSONObject jsonObject){
		Iterator it = jsonObject.keys();
		String responseContent = "";
		Map<String, String> map = new TreeMap<String, String>(
				new Comparator<String>() {
					public int compare(String obj1, String obj2) {
						return obj1.compareTo(obj2);// 升序排序
					}
				});
		while (it.hasNext()) {
			String key = (String) it.next();
			if (jsonObject.isNull(key)) {
				continue;
			}
			map.put(key,jsonObject.optString(key));
		}
		Set<String> keys = map.keySet();
		Iterator<String> iterator = keys.iterator();

		while (iterator.hasNext()) {
			String key = iterator.next();
			if (map.isEmpty()){
				continue;
			}
			String value = map.get(key);
			try {
				responseContent += key+"="+ URLEncoder.encode(value,"UTF-8")+"&";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.d(TFAppInfo.TAG,"encode出错："+e.toString());
			}
			// Unlike `jsonToString`, this logs the raw value of each key as well as the key.
			Log.d(TFAppInfo.TAG,"key："+key+"  value: "+map.get(key));
		}
		return responseContent;
	}
}
