/*
 * Connects the game-facing channel calls to the QYManager SDK. Lifecycle methods forward to
 * QYManager, passing the activity from TFSDK. login, pay, logout and exit only start QYManager
 * flows, and their results come back later through mListener. mListener turns each result into
 * JSON and hands it to the static tfsdkCallBack, so setCallBack must run before any result
 * arrives. QYManager.init is called only from onCreate, and subData keeps the last reported role
 * in instance fields.
 */
package com.lormetra.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.solvaria.sdk.TFAnalysis;
import com.solvaria.sdk.TFSDK;
import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.TFAppInfo;
import com.solvaria.sdk.model.TFPayInfo;
import com.solvaria.sdk.service.SdkToServerService;
import com.solvaria.sdk.utils.AndroidTools;
import com.solvaria.sdk.utils.LogUtil;
import com.obmebex.sdkall.QYManager;
import com.obmebex.sdkall.entity.CallbackInfo;
import com.obmebex.sdkall.entity.QYPayInfo;
import com.obmebex.sdkall.entity.RoleInfos;
import com.obmebex.sdkall.entity.SdkInitInfo;
import com.obmebex.sdkall.listener.SDKListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance wraps the channel SDK; getInstance hands out a shared one, but the public
 * constructor also allows separate instances, which share only the static callback.
 */
public class ThirdPlatform {
	/**
	 * Created lazily on the first getInstance call and never reset afterwards.
	 */
	private static ThirdPlatform instance;
	private Activity context;
	Application mApplication;
	/**
	 * Set to true only by onInit when QYManager reports code 0; nothing here resets it.
	 */
	boolean isInited = false;
	/**
	 * Static, so every instance's listener reports to the same receiver; it stays null until
	 * setCallBack is called.
	 */
	static TFHttpCallBack tfsdkCallBack;
	/**
	 * subData overwrites these role fields on every call, whatever the dataType.
	 */
	String CP_ServerID;
	String CP_ServerName;
	String Level;
	String OutPayNo;
	String RoleID;
	String RoleName;
	String ServerNo;
	String evenType;

	public static ThirdPlatform getInstance() {
		if (null == instance) {
			instance = new ThirdPlatform();
		}
		return instance;
	}

	public ThirdPlatform() {

	}

	public static void setCallBack(TFHttpCallBack tfSdkCallBack) {
		tfsdkCallBack = tfSdkCallBack;
	}

	/**
	 * 初始化
	 */
	public void init(Activity activity) {

		Log.d("TFSDK", "渠道类init");
		// Stored for getContext, but the SDK calls in this class take their context from
		// TFSDK.getInstance().getContext() instead.
		this.context = activity;

	}

	/**
	 * 渠道初始化时候需要的context
	 */
	public Activity getContext() {
		return context;
	}

	/**
	 * APPonCreate的时候调用
	 */
	public void appOnCreate(Application application) {
		Log.d("TFSDK", "渠道类APPonCreate");
		// Only kept in a field; nothing else here reads it.
		this.mApplication = application;
	}

	/**
	 * onCreate的时候调用
	 */
	public void onCreate(Bundle savedInstanceState) {
		Log.d("TFSDK", "渠道类onCreate");
		// QYManager is initialised with the activity from TFSDK and with debug mode off. Its
		// outcome arrives asynchronously in mListener.onInit, not as a return value.
		SdkInitInfo sdkInitInfo = new SdkInitInfo();
		sdkInitInfo.setmCtx(TFSDK.getInstance().getContext());
		sdkInitInfo.setDebugModle(false);
		QYManager.getInstace().init(sdkInitInfo, mListener);
	}

	/**
	 * Receives every asynchronous QYManager result and converts it into the JSON form the game
	 * callback expects.
	 */
	SDKListener mListener = new SDKListener() {
		@Override
		public void onInit(int code) {
			
			Log.i(TFAppInfo.TAG, "qianyou init finish:" + code);
			
			if(code == 0){
				isInited = true;
			}
		}

		@Override
		public void onLogin(Object infoData, int code) {

			Log.i(TFAppInfo.TAG, "qianyou Login finish:" + code);

			// On success the channel's login data is checked against the game server before the
			// game is told. The user id, platform id, timestamp and sign are sent together with
			// the app and channel ids.
			if (code == 0){
				CallbackInfo info = (CallbackInfo)infoData;
				
	            JSONObject json = new JSONObject();
	            try {
					json.put("app_id", TFAppInfo.CP_APPID);
					json.put("channelId",  TFAppInfo.CHANNEL_ID);
					json.put("os", "2");
					json.put("userId", info.userId);
					json.put("platformId", info.platfromId);
					json.put("timestamp", info.timestamp);
					json.put("check_sign", info.sign);
				} catch (JSONException e) {
					e.printStackTrace();
				}

	            // A rejected server check reaches the game callback as a type "2" failure.
	            SdkToServerService.ThirdLoginOut(TFSDK.getInstance().getContext(), json,  new TFHttpCallBack() {
								
								@Override
								public void onSuccess(JSONObject response) {
									JSONObject json = new JSONObject();
									JSONObject msg = response.optJSONObject("msg");
									// The token is stored globally in TFAppInfo before the
									// callback, so later requests can read it without the game
									// passing it back.
									TFAppInfo.token = msg.optString("token");
									try {
										json.put("type", "2");
										json.put("nick_name", msg.optString("nick_name"));
										json.put("time", msg.optString("time"));
										json.put("token",TFAppInfo.token);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// The login is recorded for analytics only after the server
									// accepted it, and before the game is notified.
									TFAnalysis.analysidLogin(TFSDK.getInstance().getContext());
									tfsdkCallBack.onSuccess(json);
								}
								
								@Override
								public void onFailure(JSONObject response) {
									JSONObject json = new JSONObject();
									try {
										json.put("type", "2");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									tfsdkCallBack.onFailure(json);
								}
							});
			}
			else {
				// A non-zero channel login code produces the same bare type "2" failure as a
				// server rejection, so the game cannot tell the two apart.
				JSONObject json = new JSONObject();
				try {
					json.put("type", "2");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				tfsdkCallBack.onFailure(json);
			}
		}

		@Override
		public void onLogout(int code) {
			Log.i(TFAppInfo.TAG, "qianyou Logout finish:" + code);

			// Both outcomes go to onSuccess; only the "result" field ("true" or "false") tells
			// success from failure.
			if (code == 0){
				JSONObject json = new JSONObject();
				try {
					json.put("type",TFAppInfo.LOGOUT_TFSDK);
					json.put("result","true");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				tfsdkCallBack.onSuccess(json);
			}else
			{
				JSONObject json = new JSONObject();
				try {
					json.put("type",TFAppInfo.LOGOUT_TFSDK);
					json.put("result","false");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				tfsdkCallBack.onSuccess(json);
			}
		}

		@Override
		public void onPay(int code) {
			Log.i(TFAppInfo.TAG, "qianyou Pay finish:" + code);
			
			// The payment is recorded for analytics whatever the code, so failed or cancelled
			// payments are counted too.
			TFAnalysis.analysisPay(TFSDK.getInstance().getContext());
		}

		@Override
		public void onExit(int code) {
			Log.i(TFAppInfo.TAG, "qianyou Exit finish:" + code);

			// Only a 0 result destroys the SDK, sends the exit result and ends the process. Other
			// codes leave the game running.
			if (code == 0 ){
				QYManager.getInstace().sdkDestroy();
				
				JSONObject json = new JSONObject();
				try {
					json.put("type","18");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				tfsdkCallBack.onSuccess(json);
				// Ends the process immediately, so the callback above must be sent first for the
				// game to see the exit.
				android.os.Process.killProcess(android.os.Process.myPid());  
			}
		}
	};

	/**
	 * onStart的时候调用
	 */
	public void onStart() {
		Log.d("TFSDK", "渠道类onStart");
		// Each lifecycle forwarder hands QYManager the TFSDK activity, not the one stored by init.
		QYManager.getInstace().onStart(TFSDK.getInstance().getContext());
	}

	/**
	 * onPause的时候调用
	 */
	public void onPause() {
		Log.d("TFSDK", "渠道类onPause");
		QYManager.getInstace().onPause(TFSDK.getInstance().getContext());
	}

	/**
	 * onResume的时候调用
	 */
	public void onResume() {
		Log.d("TFSDK", "渠道类onResume");
		QYManager.getInstace().onResume(TFSDK.getInstance().getContext());
	}

	/**
	 * onNewIntent的时候调用
	 */
	public void onNewIntent(Intent intent) {
		Log.d("TFSDK", "渠道类onNewIntent");
		QYManager.getInstace().onNewIntent(TFSDK.getInstance().getContext(), intent);
	}

	/**
	 * onStop的时候调用
	 */
	public void onStop() {
		Log.d("TFSDK", "渠道类onStop");
		QYManager.getInstace().onStop(TFSDK.getInstance().getContext());
	}

	/**
	 * onDestroy的时候调用
	 */
	public void onDestroy() {
		Log.d("TFSDK", "渠道类onDestroy");
		// Tears down the channel SDK; onExit also calls sdkDestroy before killing the process.
		QYManager.getInstace().sdkDestroy();
	}

	/**
	 * onRestart的时候调用
	 */
	public void onRestart() {
		Log.d("TFSDK", "渠道类onRestart");
	}

	/**
	 * 按退出键盘的处理
	 */
	public void onBackPressed() {
		Log.d("TFSDK", "渠道类onBackPressed");
		// Starts QYManager's exit flow; the outcome is reported through mListener.onExit, which
		// ends the process only on code 0.
		QYManager.getInstace().sdkExit();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("TFSDK", "渠道类onActivityResult");
		QYManager.getInstace().onActivityResult(TFSDK.getInstance().getContext(), requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("TFSDK", "渠道类onConfigurationChanged");
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d("TFSDK", "渠道类onRequestPermissionsResult");
	}

	/**
	 * 登陆的逻辑实现
	 */
	public final void login(JSONObject json, TFHttpCallBack httpback) {
		// Both arguments are ignored; the result reaches the game through onLogin and
		// tfsdkCallBack, not through httpback.
		QYManager.getInstace().login();
	}

	public void wPay(JSONObject json) {
	}

	/**
	 * 支付实现
	 */
	public void pay() {
		// Payment has two stages. First an order is created on the game server from TFPayInfo;
		// only after it succeeds is the channel payment started with the returned bill number.
		TFPayInfo.getInstance().setPay_type(TFAppInfo.CHANNEL_ID);// 支付类型获取设置
		JSONObject mOrderNo = new JSONObject();
		JSONObject mOrderInfo = new JSONObject();
		JSONObject mOrderExtra = new JSONObject();
		try {
			mOrderNo.put("app_id", TFAppInfo.CP_APPID);// 从TFAppInfo中获取appid
			mOrderNo.put("platform", TFAppInfo.CHANNEL_ID);
			// Unix time in whole seconds, for example 1700000000123 ms becomes 1700000000.
			mOrderNo.put("time", System.currentTimeMillis() / 1000);
			mOrderInfo.put("extra", TFPayInfo.getInstance().getExtra());//订单额外数据
			mOrderInfo.put("notify_url", TFPayInfo.getInstance().getNotify_urla());
			mOrderInfo.put("total_fee", TFPayInfo.getInstance().getTotal_fee());
			mOrderInfo.put("server_id", TFPayInfo.getInstance().getServer_id());
			// serverName and role_name are added only on API level 21 or higher; on older systems
			// the order goes out without them.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				Log.i("TFSDK", "系统版本21或以上:" + android.os.Build.VERSION.SDK_INT);
				mOrderInfo.put("serverName", TFPayInfo.getInstance().getServerName());
				mOrderInfo.put("role_name", TFPayInfo.getInstance().getRole_name());
			} else {
				Log.i("TFSDK", "系统版本20或以下:" + android.os.Build.VERSION.SDK_INT);
			}
			mOrderInfo.put("cp_trade_id", TFPayInfo.getInstance().getCp_trade_id());
			mOrderInfo.put("role_id", TFPayInfo.getInstance().getRole_id());
			mOrderNo.put("pay_type", TFPayInfo.getInstance().getPay_type());// 支付类型获取设置
			mOrderExtra.put("system", AndroidTools.getAndroidSDKVersion());
			mOrderExtra.put("os", "2");
			mOrderExtra.put("device_id", AndroidTools.getAndroidID(TFSDK.getInstance().getContext()));
			mOrderExtra.put("version", "1");
			mOrderNo.put("extra", mOrderExtra);
			mOrderNo.put("order", mOrderInfo);
			TFSDK.getInstance().getPayOrder(TFSDK.getInstance().getContext(), mOrderNo, new TFHttpCallBack() {

				@Override
				public void onSuccess(JSONObject response) {
					Log.i("TFSDK", "下单成功" + response.toString());

					// The server's "msg" field is taken as the bill number and stored globally in
					// TFAppInfo.BILL_NO.
					TFAppInfo.BILL_NO = response.optString("msg");
					Log.i("TFSDK", "订单号：" + TFAppInfo.BILL_NO);

					// With app id "100" and bill "B1" this gives "100_B1_2". When the
					// child-channel asset is present with childchannel=c7 it becomes
					// "100_B1_2_c7". If the file exists but has no such key, getChildChannel
					// returns the last cached value, which is null on the first call, giving
					// "_null".
					String callBackStr = TFAppInfo.CP_APPID + "_" + TFAppInfo.BILL_NO + "_" + "2";
					if(isFileExists("tfchildchannel.properties"))
					callBackStr += "_" + getChildChannel();

					QYPayInfo payInfo = new QYPayInfo();
					payInfo.setCallBackStr(callBackStr);
					payInfo.setCpOrderId(TFAppInfo.BILL_NO);
					payInfo.setGameGold("元宝");
					payInfo.setMoreCharge(0);
					payInfo.setNoticeUrl("http://sdk-pay.example/EChannelQianyou");
					payInfo.setPayType(1);
					payInfo.setRate(10);
					payInfo.setRoleId(TFPayInfo.getInstance().getRole_id());
					payInfo.setRoleName(TFPayInfo.getInstance().getRole_name());
					// Total_fee is in cents, truncated to whole units. For example, "1050" and
					// "1050.5" become 10. A value that is not numeric makes parseDouble throw
					// NumberFormatException.
					payInfo.setMoney((int) (Double.parseDouble(TFPayInfo.getInstance().getTotal_fee()) / 100));
					payInfo.setProductName(TFPayInfo.getInstance().getProductName());
					payInfo.setExStr("ext");
					QYManager.getInstace().pay(payInfo);
				}

				@Override
				public void onFailure(JSONObject response) {
					// The server's failure response is forwarded to the game unchanged.
					tfsdkCallBack.onFailure(response);
				}
			});
		} catch (JSONException e) {
			// A JSON error stops pay before the order request is sent, and the game gets no
			// callback.
			e.printStackTrace();

		}
	}

	/**
	 * 退出的逻辑实现
	 */
	public void logout(TFHttpCallBack httpback) {
		Log.d("TFSDK", "点击登出");
		// httpback is ignored; the result arrives through mListener.onLogout.
		QYManager.getInstace().logout();
	}

	/**
	 * 上传角色信息 要求使用此方法上传参数。
	 * {dataType,
	 * 								CP_ServerID:服务器ID ,
	 * 								CP_ServerName:服务器名称，
	 * 								roleID:角色ID,
	 * 								roleName：角色名称,
	 * 								roleLevel：角色等级,
	 * 								moneyNum:乐币数，
	 * 								roleCreateTime:角色创建时间，
	 * 								roleLevelUpTime:角色升级时间,
	 * 								vip:Vip
	 * 						}
	 */
	public void subData(JSONObject json) {
		Log.d("TFSDK", "点击上传角色信息");
		// optInt returns 0 when dataType is missing. Types 2, 3 and 4 are reported to QYManager as
		// infoType 0, 1 and 2; 1, 0 and any other value send nothing.
		int dataType = json.optInt("dataType");
		CP_ServerID = json.optString("CP_ServerID");
		CP_ServerName = json.optString("CP_ServerName");
		RoleID = json.optString("roleID");
		RoleName = json.optString("roleName");
		Level = json.optString("roleLevel");
		String moneyNum = json.optString("moneyNum");
		String roleCreateTime = json.optString("roleCreateTime");
		String roleLevelUpTime = json.optString("roleLevelUpTime");
		String vip = json.optString("vip");

		RoleInfos roleInfos = new RoleInfos();
		roleInfos.setRoleId(RoleID);
		roleInfos.setRoleLevel(Level);
		roleInfos.setRoleName(RoleName);
		roleInfos.setServerId(CP_ServerID);
		roleInfos.setServerName(CP_ServerName);
		roleInfos.setCreateRoleTime(roleCreateTime);
		roleInfos.setRoleUpLevelTime(roleLevelUpTime);
		// The party name is always this fixed text, since the game's JSON carries no party field.
		roleInfos.setPartyName("无帮派");
		roleInfos.setBalance(moneyNum);
		roleInfos.setVip(vip);

		switch (dataType) {
		case 1:
			break;
		case 2:
			roleInfos.setInfoType(0);
			QYManager.getInstace().sdkRoleInfo(roleInfos);
			break;
		case 3:
			roleInfos.setInfoType(1);
			QYManager.getInstace().sdkRoleInfo(roleInfos);
			break;
		case 4:
			roleInfos.setInfoType(2);
			QYManager.getInstace().sdkRoleInfo(roleInfos);
			break;
		default:
			break;
		}
	}

	/**
	 * 用户中心实现
	 */
	public void userCenter(JSONObject json) {
	}

	/**
	 * 退出
	 */
	public void exit(JSONObject json, TFHttpCallBack httpback) {
		// Same flow as onBackPressed: the result comes through onExit, and the arguments are
		// unused.
		QYManager.getInstace().sdkExit();
	}

	/**
	 * 分享
	 */
	public void TFShare(JSONObject json, TFHttpCallBack httpback) {
	}

	/**
	 * 其他一些杂七杂八的东西
	 */
	public void doSpecial(JSONObject mObj, TFHttpCallBack httpback) {

		// A missing type reads as 0. No value does anything here: 16 and the default both just
		// break.
		int special = mObj.optInt("type");
		switch (special) {

		case 16: {

			break;
		}

		default:
			break;
		}
	}
	
	
	/**
	 * Cache for getChildChannel. A failed load leaves the previous value in place.
	 */
	String childChannel;
	// 获取子渠道
	private String getChildChannel() {
 		Properties property = new Properties();
 		try {
 			// Reads the "childchannel" key from the asset file; callers check isFileExists first
 			// so that open is not asked for a missing file.
 			InputStream in = TFSDK.getInstance().getContext().getAssets().open("tfchildchannel.properties");
 			property.load(in);
 			in.close();
 			childChannel = property.getProperty("childchannel");

 		} catch (IOException e) {
 			e.printStackTrace();
 		}
 		return childChannel;
 	}

 	private boolean isFileExists(String fileName) {

 		AssetManager mAssetManager = TFSDK.getInstance().getContext().getAssets();
 		try {
 			// Only the root of the assets folder is listed. A name matches when it equals fileName
 			// with surrounding spaces removed, and each entry is logged while scanning.
 			String[] files = mAssetManager.list("");
 			for (int i = 0; i < files.length; i++) {
 				LogUtil.e(files[i]);
 				if (files[i].equals(fileName.trim())) {
 					LogUtil.d(fileName + "存在");
 					return true;
 				}
 			}
 		} catch (IOException e) {
 			e.printStackTrace();
 			LogUtil.d(fileName + "不存在");
 			// A listing error counts as the file being absent, so pay then sends callBackStr
 			// without a child channel.
 			return false;
 		}
		LogUtil.d(fileName + "不存在");
 		return false;
 	}
	
}
