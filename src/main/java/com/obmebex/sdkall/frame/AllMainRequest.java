package com.obmebex.sdkall.frame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obmebex.sdkall.constants.Constants;
import com.obmebex.sdkall.entity.Args;
import com.obmebex.sdkall.entity.CallbackInfo;
import com.obmebex.sdkall.entity.ChargeResult;
import com.obmebex.sdkall.entity.QYPayInfo;
import com.obmebex.sdkall.entity.RoleInfos;
import com.obmebex.sdkall.entity.UserInfos;
import com.obmebex.sdkall.listener.OnThirdSdkListener;
import com.obmebex.sdkall.listener.SDKListener;
import com.obmebex.sdkall.response.ActionsResponse;
import com.obmebex.sdkall.response.LoginResponse;
import com.obmebex.sdkall.response.Response;
import com.obmebex.sdkall.utils.LogUtil;
import com.obmebex.sdkall.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AllMainRequest {
	private static final int TIME_OUT = 30000;
	protected Context mCtx;
	private SDKListener sdkListener;
	private ProgressDialog progressDialog;
	private volatile UserInfos lastUserInfos;
	private final Session session = new Session();
	private final PlatformInfo platformInfo = new PlatformInfo();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static class Session {
		public String userId;
	}

	public static class PlatformInfo {
		public String yysqp = "";
	}

	public AllMainRequest(Context mCtx) {
		this.mCtx = mCtx;
	}

	public abstract String getSDKVersionName();

	public abstract String getTargetPlatgormId();

	public abstract void doThridInit(OnThirdSdkListener listener);

	public abstract void doThirdLogin(OnThirdSdkListener listener);

	public abstract void doThridLogout(OnThirdSdkListener listener);

	public abstract void doThirdPay(QYPayInfo payInfo, ChargeResult chargeResult, OnThirdSdkListener listener);

	public abstract void doThridExit(OnThirdSdkListener listener);

	public abstract boolean isexitbyExitView();

	public abstract void loadData2(int what, Response response);

	public abstract void loadEmptyData2(int what, Response response);

	public abstract void showFlaot(Activity currentAct);

	public abstract void hideFlaot(Activity currentAct);

	public abstract void sdkSwitchUser();

	public abstract void setcurrentmCtx(Activity activity);

	public abstract void onStart(Activity activity);

	public abstract void onReStart(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onStop(Activity activity);

	public abstract void onNewIntent(Activity activity, Intent newIntent);

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract void sdkDestroy();

	public void sdkRoleInfo(RoleInfos roleInfo) {
		if (roleInfo == null) {
			LogUtil.log("sdkRoleInfo: roleInfo is null");
			return;
		}
		LogUtil.log("sdkRoleInfo type:" + roleInfo.getInfoType() + " | serverId:" + roleInfo.getServerId()
				+ " | serverName:" + roleInfo.getServerName() + " | roleId:" + roleInfo.getRoleId()
				+ " | roleName:" + roleInfo.getRoleName() + " | roleLevel:" + roleInfo.getRoleLevel());
	}

	public void setSDKListener(SDKListener listener) {
		this.sdkListener = listener;
	}

	public Session getSession() {
		return session;
	}

	public PlatformInfo getplatformInfo() {
		return platformInfo;
	}

	public OnThirdSdkListener getTargetsdkListener() {
		return targetsdkListener;
	}

	private final OnThirdSdkListener targetsdkListener = new OnThirdSdkListener() {
		@Override
		public void onInitSucces() {
			LogUtil.log("----- onInitSucces -----");
			runOnUi(new Runnable() {
				@Override
				public void run() {
					if (sdkListener != null) {
						sdkListener.onInit(0);
					}
				}
			});
		}

		@Override
		public void onLoginSuccess(final CallbackInfo callbackInfo) {
			session.userId = callbackInfo.userId;
			callbackInfo.platfromId = getTargetPlatgormId();
			UserInfos infos = lastUserInfos;
			if (infos != null) {
				callbackInfo.timestamp = infos.getTimestamp();
				callbackInfo.sign = infos.getSign();
			}
			LogUtil.log("----- onLoginSuccess ----- userId:" + callbackInfo.userId + " | platfromId:"
					+ callbackInfo.platfromId + " | timestamp:" + callbackInfo.timestamp);
			runOnUi(new Runnable() {
				@Override
				public void run() {
					if (sdkListener != null) {
						sdkListener.onLogin(callbackInfo, 0);
					}
				}
			});
		}

		@Override
		public void onLoginFail(final String msg, final int code) {
			LogUtil.log("----- onLoginFail ----- msg:" + msg + " | code:" + code);
			runOnUi(new Runnable() {
				@Override
				public void run() {
					if (sdkListener != null) {
						sdkListener.onLogin(msg, code != 0 ? code : -1);
					}
				}
			});
		}

		@Override
		public void onLogoutSuccess() {
			LogUtil.log("----- onLogoutSuccess -----");
			session.userId = null;
			runOnUi(new Runnable() {
				@Override
				public void run() {
					if (sdkListener != null) {
						sdkListener.onLogout(0);
					}
				}
			});
		}

		@Override
		public void onPaySuccess(String orderId) {
			LogUtil.log("----- onPaySuccess ----- orderId:" + orderId);
			runOnUi(new Runnable() {
				@Override
				public void run() {
					if (sdkListener != null) {
						sdkListener.onPay(0);
					}
				}
			});
		}

		@Override
		public void onPayFail(String msg, final int code) {
			LogUtil.log("----- onPayFail ----- msg:" + msg + " | code:" + code);
			runOnUi(new Runnable() {
				@Override
				public void run() {
					if (sdkListener != null) {
						sdkListener.onPay(code);
					}
				}
			});
		}

		@Override
		public void onExitSuccess() {
			LogUtil.log("----- onExitSuccess -----");
			runOnUi(new Runnable() {
				@Override
				public void run() {
					if (sdkListener != null) {
						sdkListener.onExit(0);
					}
				}
			});
		}
	};

	public void checkTokenByServer(final Args args) {
		LogUtil.log("----------- checkTokenByServer -----------");
		runOnUi(new Runnable() {
			@Override
			public void run() {
				showDialog();
			}
		});
		final String url = getServerUrl();
		final String body = getCheckTokenBody(args);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final LoginResponse response = new LoginResponse();
				String result = null;
				if (url == null) {
					response.setMessage("com_obmebex_server_url is not set");
				} else {
					try {
						result = post(url, body);
					} catch (IOException e) {
						LogUtil.log("checkToken error:" + e);
						response.setMessage("" + e.getLocalizedMessage());
					}
				}
				final boolean empty = result != null && result.trim().length() == 0;
				if (result != null && !empty) {
					parseLoginResponse(result, response);
				} else if (empty) {
					response.setMessage("empty reply");
				}
				lastUserInfos = response.getData().getArgs();
				LogUtil.log("checkToken reply:" + response.toString());
				runOnUi(new Runnable() {
					@Override
					public void run() {
						if (empty) {
							loadEmptyData2(1, response);
						} else {
							loadData2(1, response);
						}
					}
				});
			}
		}).start();
	}

	public void hideDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	private void showDialog() {
		if (!(mCtx instanceof Activity) || ((Activity) mCtx).isFinishing()) {
			return;
		}
		hideDialog();
		progressDialog = new ProgressDialog(mCtx);
		progressDialog.setMessage("登录验证中，请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private String getServerUrl() {
		String base = Utils.getMeTaData(mCtx, "com_obmebex_server_url");
		if (base == null || base.length() == 0) {
			LogUtil.log("com_obmebex_server_url is not set");
			return null;
		}
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + "/checkToken";
	}

	private String getCheckTokenBody(Args args) {
		StringBuilder sb = new StringBuilder();
		appendParam(sb, "platformId", getTargetPlatgormId());
		appendParam(sb, "sdkVersion", getSDKVersionName());
		appendParam(sb, "channel", Constants.channel);
		appendParam(sb, "cpChannel", Constants.cp_channel);
		appendParam(sb, "args", args != null ? args.args : null);
		return sb.toString();
	}

	private void appendParam(StringBuilder sb, String key, String value) {
		if (sb.length() > 0) {
			sb.append('&');
		}
		try {
			sb.append(key).append('=').append(URLEncoder.encode(value != null ? value : "", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private String post(String url, String body) throws IOException {
		LogUtil.log("checkToken url:" + url + " | body:" + body);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] data = body.getBytes("UTF-8");
			connection.setFixedLengthStreamingMode(data.length);
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.flush();
			out.close();
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			InputStream in = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder result = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
			reader.close();
			LogUtil.log("服务器数据:" + result);
			return result.toString();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void parseLoginResponse(String result, LoginResponse response) {
		try {
			JSONObject json = new JSONObject(result);
			response.setCode(json.optInt("code", -1));
			response.setMessage(json.optString("message", ""));
			ActionsResponse actions = new ActionsResponse();
			JSONObject data = json.optJSONObject("data");
			JSONObject args = data != null ? data.optJSONObject("args") : null;
			if (args != null) {
				UserInfos infos = new UserInfos();
				infos.setUserid(args.optString("userid", ""));
				infos.setTimestamp(args.optString("timestamp", ""));
				infos.setSign(args.optString("sign", ""));
				actions.setArgs(infos);
			}
			response.setData(actions);
		} catch (JSONException e) {
			LogUtil.log("checkToken reply is not json:" + result);
			response.setCode(-1);
			response.setMessage("bad reply: " + e.getMessage());
			response.setData(new ActionsResponse());
		}
	}

	private void runOnUi(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}
}
