/*
 * Singleton front that loads a channel AllMainRequest by reflection during init. It then forwards
 * login, logout, payment, role info, exit, destroy and Activity lifecycle calls to that request.
 * init must succeed first; until then checkRequest logs and every forwarding method returns
 * without effect. runOnUi moves login, logout, pay, role info and exit onto the main thread, while
 * destroy and lifecycle calls run on the caller's thread.
 */
package com.obmebex.sdkall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obmebex.sdkall.constants.Constants;
import com.obmebex.sdkall.entity.ChargeResult;
import com.obmebex.sdkall.entity.QYPayInfo;
import com.obmebex.sdkall.entity.RoleInfos;
import com.obmebex.sdkall.entity.SdkInitInfo;
import com.obmebex.sdkall.frame.AllMainRequest;
import com.obmebex.sdkall.listener.SDKListener;
import com.obmebex.sdkall.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class QYManager {
	/**
	 * Loaded in createRequest, this class must have a static getInstance(Context) that returns an
	 * AllMainRequest.
	 */
	public static final String REQUEST_CLASS = "com.obmebex.sdkall.sdk.request.QuanYouRequest";
	private static QYManager instance;
	private AllMainRequest request;
	private Activity mCtx;
	/**
	 * Bound to the main looper when created, so posted runnables always run on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Created on the first call and reused afterwards; the private constructor allows no other
	 * instances.
	 */
	public static QYManager getInstace() {
		if (instance == null) {
			instance = new QYManager();
		}
		return instance;
	}

	private QYManager() {
	}

	public void init(SdkInitInfo sdkInitInfo, SDKListener listener) {
		LogUtil.log("===================== QYManager init ======================");
		// Without an Activity, init returns before touching request, so any earlier request stays
		// in place.
		if (sdkInitInfo == null || sdkInitInfo.getmCtx() == null) {
			LogUtil.log("QYManager init: no activity in SdkInitInfo");
			return;
		}
		mCtx = sdkInitInfo.getmCtx();
		Constants.getInstance().setDebug(sdkInitInfo.isDebugModle());
		// A null result leaves request null, and checkRequest then refuses every later call.
		request = createRequest(mCtx);
		if (request == null) {
			return;
		}
		request.setSDKListener(listener);
		request.doThridInit(request.getTargetsdkListener());
	}

	private AllMainRequest createRequest(Context ctx) {
		try {
			Class<?> clazz = Class.forName(REQUEST_CLASS);
			Method method = clazz.getMethod("getInstance", Context.class);
			// getInstance is static, so invoke gets a null receiver. A returned object of any
			// other type is logged and null is returned.
			Object obj = method.invoke(null, ctx);
			if (obj instanceof AllMainRequest) {
				return (AllMainRequest) obj;
			}
			LogUtil.log(REQUEST_CLASS + " is not an AllMainRequest: " + obj);
		} catch (ClassNotFoundException e) {
			LogUtil.log("channel request not found: " + REQUEST_CLASS);
		} catch (InvocationTargetException e) {
			// InvocationTargetException wraps whatever getInstance threw, so its cause is what
			// gets logged.
			LogUtil.log("channel request getInstance failed: " + e.getCause());
			e.printStackTrace();
		} catch (Exception e) {
			LogUtil.log("channel request load failed: " + e);
			e.printStackTrace();
		} catch (LinkageError e) {
			LogUtil.log("channel request load failed: " + e);
			e.printStackTrace();
		}
		return null;
	}

	private boolean checkRequest(String method) {
		if (request == null) {
			LogUtil.log(method + ": channel request is not initialized");
			return false;
		}
		return true;
	}

	public void login() {
		LogUtil.log("===================== QYManager login ======================");
		if (!checkRequest("login")) {
			return;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				request.doThirdLogin(request.getTargetsdkListener());
			}
		});
	}

	public void logout() {
		LogUtil.log("===================== QYManager logout ======================");
		if (!checkRequest("logout")) {
			return;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				request.doThridLogout(request.getTargetsdkListener());
			}
		});
	}

	public void pay(final QYPayInfo payInfo) {
		LogUtil.log("===================== QYManager pay ======================");
		// A null payInfo returns silently after the request check, and no callback is fired.
		if (!checkRequest("pay") || payInfo == null) {
			return;
		}
		// Copies the CP order id and product name, and is final so the runnable can capture it.
		final ChargeResult chargeResult = new ChargeResult();
		chargeResult.orderId = payInfo.getCpOrderId();
		chargeResult.goodsDesc = payInfo.getProductName();
		runOnUi(new Runnable() {
			@Override
			public void run() {
				request.doThirdPay(payInfo, chargeResult, request.getTargetsdkListener());
			}
		});
	}

	public void sdkRoleInfo(final RoleInfos roleInfos) {
		if (!checkRequest("sdkRoleInfo")) {
			return;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				request.sdkRoleInfo(roleInfos);
			}
		});
	}

	public void sdkExit() {
		LogUtil.log("===================== QYManager sdkExit ======================");
		if (!checkRequest("sdkExit")) {
			return;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// If the channel reports that it has its own exit view, exit is handed to it;
				// otherwise a local confirm dialog is shown.
				if (request.isexitbyExitView()) {
					request.doThridExit(request.getTargetsdkListener());
				} else {
					showExitDialog();
				}
			}
		});
	}

	private void showExitDialog() {
		// With no usable Activity, exit is reported as successful at once without asking. Cancel
		// only dismisses the dialog, so no callback fires.
		if (mCtx == null || mCtx.isFinishing()) {
			request.getTargetsdkListener().onExitSuccess();
			return;
		}
		new AlertDialog.Builder(mCtx)
				.setTitle("退出游戏")
				.setMessage("确定要退出游戏吗？")
				.setCancelable(true)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						request.getTargetsdkListener().onExitSuccess();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	public void sdkDestroy() {
		LogUtil.log("===================== QYManager sdkDestroy ======================");
		if (!checkRequest("sdkDestroy")) {
			return;
		}
		request.sdkDestroy();
	}

	public void onStart(Activity activity) {
		if (checkRequest("onStart")) {
			request.onStart(activity);
		}
	}

	public void onResume(Activity activity) {
		if (checkRequest("onResume")) {
			request.onResume(activity);
			// The float is shown after onResume and hidden before onPause, so it is visible only
			// while the channel treats the Activity as resumed.
			request.showFlaot(activity);
		}
	}

	public void onPause(Activity activity) {
		if (checkRequest("onPause")) {
			request.hideFlaot(activity);
			request.onPause(activity);
		}
	}

	public void onStop(Activity activity) {
		if (checkRequest("onStop")) {
			request.onStop(activity);
		}
	}

	public void onNewIntent(Activity activity, Intent intent) {
		if (checkRequest("onNewIntent")) {
			request.onNewIntent(activity, intent);
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (checkRequest("onActivityResult")) {
			request.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	/**
	 * On the main thread the work runs inline and finishes before this returns. From any other
	 * thread it is posted, and the caller returns before it runs.
	 */
	private void runOnUi(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}
}
