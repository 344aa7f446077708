/*
 * Reports login and payment events to a server through SdkToServerService. analysidLogin sends at
 * most one login report for each value returned by AndroidTools.getDay. It keeps the last reported
 * day under "lastLogin" in the "analysis" preferences. analysisPay sends a report on every call.
 * Both read the payload from static TFAppInfo fields, TFPayInfo and TFSDK's context, so those must
 * be set before either method is called.
 */
package com.solvaria.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.TFAppInfo;
import com.solvaria.sdk.model.TFPayInfo;
import com.solvaria.sdk.service.SdkToServerService;
import com.solvaria.sdk.utils.AndroidTools;
import com.solvaria.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TFAnalysis {
	private static TFAnalysis instance = null;
	private static SharedPreferences sharedPre;  

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static TFAnalysis getInstance(){
		if(instance == null){
			instance = new TFAnalysis();
		}
		return instance;
	}
	
	public static void analysidLogin(Activity activity) {
		sharedPre = TFSDK.getInstance().getContext().getSharedPreferences("analysis", Activity.MODE_PRIVATE);
		String lastLoginDay = sharedPre.getString("lastLogin", "");      
		String day = AndroidTools.getDay();  
		// Example: a stored day equal to today only logs a message; any other value saves today
		// and sends a report.
		if(day.equals(lastLoginDay)){
			LogUtil.e("今日已不是第一次登录。");
		}else{
			LogUtil.e("今日第一次登录。");
			SharedPreferences.Editor editor = sharedPre.edit();  
			editor.putString("lastLogin", day);  
			// The day is committed before the request starts, so a failed request is not retried
			// for the same day.
			editor.commit();
			JSONObject object = new JSONObject();
			try {
				object.put("app_id", TFAppInfo.CP_APPID);
				object.put("package_id", TFAppInfo.LOGIC_CHANNEL_ID);
				object.put("os", "2");
				object.put("device_id", AndroidTools.getAndroidID(TFSDK.getInstance().getContext()));
				object.put("account", TFAppInfo.LOGIN_USERNAME);
				// Divides milliseconds by 1000 to get whole seconds, e.g. 1700000000123 becomes
				// 1700000000.
				object.put("time", (System.currentTimeMillis() / 1000));
			} catch (JSONException e) {
				e.printStackTrace();
			}  
			SdkToServerService.analysisLogin(TFSDK.getInstance().getContext(), object, new TFHttpCallBack() {
				
				@Override
				public void onSuccess(JSONObject response) {
					Log.i(TFAppInfo.TAG, "数据上报-登录成功");
				}
				
				// Server failures are ignored; only success is logged.
				@Override
				public void onFailure(JSONObject error) {
					
				}
			});
		}
	}
	
	/**
	 * No day check or stored state is used here, so each call sends one report.
	 */
	public static void analysisPay(Activity activity) {
			JSONObject object = new JSONObject();
			try {
				object.put("app_id", TFAppInfo.CP_APPID);
				object.put("package_id", TFAppInfo.LOGIC_CHANNEL_ID);
				object.put("os", "2");
				object.put("order_num", TFAppInfo.BILL_NO);
				object.put("device_id", AndroidTools.getAndroidID(TFSDK.getInstance().getContext()));
				object.put("pay_type", TFPayInfo.getInstance().getPay_type());
				// Concatenating with "" sends the value as a string, and a null becomes the text
				// "null".
				object.put("is_new", TFAppInfo.IS_NEW + "");
				object.put("account", TFAppInfo.LOGIN_USERNAME + "");
				object.put("money", TFPayInfo.getInstance().getTotal_fee());
				object.put("time", (System.currentTimeMillis() / 1000));
			} catch (JSONException e) {
				e.printStackTrace();
			}  
			SdkToServerService.analysisPay(TFSDK.getInstance().getContext(), object, new TFHttpCallBack() {
				
				@Override
				public void onSuccess(JSONObject response) {
					Log.d(TFAppInfo.TAG, "数据上报-支付成功");
				}
				
				// As with login, a failed payment report is neither retried nor logged.
				@Override
				public void onFailure(JSONObject error) {
					
				}
			});
	}
}
