/*
 * Runs one in-app purchase through the Google Play In-app Billing v3 service. pay parses the
 * server's order string and binds the billing service. On connection, launchPurchase fetches a buy
 * intent and starts it for result with REQUEST_CODE. The hosting activity must forward
 * onActivityResult to handle, which checks the returned purchase against the order, reports it to
 * the server on a worker thread, consumes it once the server confirms, and posts the outcome to
 * the main thread. Failures after binding call finish to unbind, then broadcast "pay_result" with
 * "fail", and only success notifies the listener.
 */
package com.norralia.gamesdk.deposit.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.norralia.gamesdk.entity.Order;
import com.norralia.gamesdk.log.Print;
import com.norralia.gamesdk.manager.BillingManager;
import com.norralia.gamesdk.util.ResoureUtils;
import com.norralia.gamesdk.util.Toasts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌支付(In-app Billing v3)：按服务器下单信息购买商品，购买结果在onActivityResult中以requestCode 10001返回，
 * 上报服务器确认后消耗商品并通知游戏
 */
public class GooglePay {

	/**
	 * handle ignores any result carrying another request code.
	 */
	public static final int REQUEST_CODE = 10001;
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private static final String VENDING_PACKAGE = "com.android.vending";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	/**
	 * Values of RESPONSE_CODE. A code of 1 selects the cancel message, and any other non-zero code
	 * selects the failure message.
	 */
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private Activity activity;
	private OnGooglePayFinishListener listener;
	private BillingManager billingManager = new BillingManager();
	/**
	 * The pending order, set by pay and read by handle. A new call to pay replaces it.
	 */
	private Order order;
	private IInAppBillingService service;
	private ServiceConnection connection;
	/**
	 * Delivers the final outcome on the main thread, where the toast and the listener run.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnGooglePayFinishListener {
		void onPaySuccess();
	}

	public void pay(Activity activity, String data, OnGooglePayFinishListener listener) {
		this.activity = activity;
		this.listener = listener;
		order = parseOrder(data);
		if (order == null) {
			Print.out("谷歌支付订单信息无效：" + data);
			payFail("ppgame_unionpay_pay_fail");
			return;
		}
		// The purchase starts only from onServiceConnected. A disconnect just clears service, so a
		// later consume is skipped.
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				launchPurchase();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};
		Intent serviceIntent = new Intent(BIND_ACTION);
		// The explicit package is needed to bind by action on current Android versions, and it
		// pins the bind to the store app.
		serviceIntent.setPackage(VENDING_PACKAGE);
		boolean bound = false;
		try {
			bound = activity.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// A false result or a SecurityException means the service cannot be bound. The connection
		// is dropped so that finish will not unbind it.
		if (!bound) {
			Print.out("谷歌支付服务不可用");
			connection = null;
			payFail("ppgame_unionpay_pay_fail");
		}
	}

	private void launchPurchase() {
		// asInterface yields null for a null binder, and that case fails the payment.
		if (service == null) {
			Print.out("谷歌支付服务未连接");
			finish();
			payFail("ppgame_unionpay_pay_fail");
			return;
		}
		try {
			// The order id is sent as the developer payload, which handle later compares with the
			// purchase's developerPayload.
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, activity.getPackageName(),
					order.getSku(), ITEM_TYPE_INAPP, order.getOid());
			int code = getResponseCode(buyIntentBundle);
			Print.out("谷歌支付下单 sku=" + order.getSku() + " oid=" + order.getOid() + " code=" + code);
			if (code != BILLING_RESPONSE_RESULT_OK) {
				finish();
				payFail(code == BILLING_RESPONSE_RESULT_USER_CANCELED ? "ppgame_unionpay_pay_cancel" : "ppgame_unionpay_pay_fail");
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// The service stays bound while the purchase screen is open, so it can still consume
			// the item afterwards.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
		} catch (RemoteException e) {
			e.printStackTrace();
			finish();
			payFail("ppgame_unionpay_pay_fail");
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
			finish();
			payFail("ppgame_unionpay_pay_fail");
		}
	}

	public void handle(int requestCode, int resultCode, Intent data) {
		// Other request codes, a null intent and a missing order all return silently, so the
		// activity can pass every result through here.
		if (requestCode != REQUEST_CODE || data == null || order == null) {
			return;
		}
		int code = getResponseCode(data.getExtras());
		final String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		final String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		Print.out("谷歌支付结果 resultCode=" + resultCode + " code=" + code);
		// A missing RESPONSE_CODE counts as success (see getResponseCode), so the purchase data
		// and the signature must also be present.
		if (resultCode != Activity.RESULT_OK || code != BILLING_RESPONSE_RESULT_OK
				|| purchaseData == null || signature == null) {
			finish();
			payFail(resultCode == Activity.RESULT_CANCELED || code == BILLING_RESPONSE_RESULT_USER_CANCELED
					? "ppgame_unionpay_pay_cancel" : "ppgame_unionpay_pay_fail");
			return;
		}
		final String purchaseToken;
		try {
			JSONObject purchase = new JSONObject(purchaseData);
			// The purchase must echo this order's id as its payload, match its sku, and have
			// purchaseState 0. optString gives "" for absent keys, so a purchase lacking them
			// fails this check.
			if (!order.getOid().equals(purchase.optString("developerPayload"))
					|| !order.getSku().equals(purchase.optString("productId"))
					|| purchase.optInt("purchaseState", -1) != 0) {
				Print.out("谷歌支付凭证与订单不符：" + purchaseData);
				finish();
				payFail("ppgame_unionpay_pay_fail");
				return;
			}
			purchaseToken = purchase.optString("purchaseToken");
			// purchaseTime is in milliseconds and is stored as seconds, so 1234567890123 becomes
			// "1234567890".
			order.setPayTime(String.valueOf(purchase.optLong("purchaseTime") / 1000));
		} catch (JSONException e) {
			e.printStackTrace();
			finish();
			payFail("ppgame_unionpay_pay_fail");
			return;
		}
		order.setSignature(signature);
		order.setSignedData(purchaseData);
		// The server calls block, so they run on a new thread, and the UI outcome comes back
		// through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				billingManager.submit(activity, order, order.getAgentOrder());
				String result = BillingManager.submitGoogleOrder(activity, signature, purchaseData, order.getOid());
				Print.out("谷歌订单上报结果：" + result);
				final boolean confirmed = isConfirmed(result);
				// The item is consumed only after the server confirms it, so an unconfirmed
				// purchase is not consumed here.
				if (confirmed) {
					consume(purchaseToken);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// finish runs only after consume has used the still-bound service.
						finish();
						if (confirmed) {
							paySuccess();
						} else {
							payFail("ppgame_unionpay_pay_fail");
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Fills an Order through BillingManager.saveData, then scans the fields from index 9 onward
	 * for "key:value" pairs, splitting at the first colon so values may contain colons. For
	 * example, "sku: gem_100" sets sku to "gem_100". Blank input, an index error inside saveData,
	 * or a missing oid or sku returns null.
	 */
	private Order parseOrder(String data) {
		if (data == null || "".equals(data.trim())) {
			return null;
		}
		Order newOrder = new Order();
		String[] fields;
		try {
			fields = billingManager.saveData(data, newOrder);
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
		for (int i = 9; i < fields.length; i++) {
			String[] pair = fields[i].split(":", 2);
			if (pair.length < 2) {
				continue;
			}
			if ("sku".equals(pair[0].trim())) {
				newOrder.setSku(pair[1].trim());
			} else if ("verifykey".equals(pair[0].trim())) {
				newOrder.setVerifykey(pair[1].trim());
			} else if ("description".equals(pair[0].trim())) {
				newOrder.setDescription(pair[1].trim());
			}
		}
		if (newOrder.getOid() == null || "".equals(newOrder.getOid())
				|| newOrder.getSku() == null || "".equals(newOrder.getSku())) {
			return null;
		}
		newOrder.setItemType(ITEM_TYPE_INAPP);
		// The agent order comes from the calling activity's "info" extra and may be null.
		newOrder.setAgentOrder(activity.getIntent().getStringExtra("info"));
		newOrder.setAgentMoney(newOrder.getAmount());
		return newOrder;
	}

	/**
	 * Only a JSON body whose code is 1 counts as confirmed. Null, empty, malformed bodies and
	 * other codes do not.
	 */
	private boolean isConfirmed(String result) {
		if (result == null || "".equals(result)) {
			return false;
		}
		try {
			return new JSONObject(result).optInt("code") == 1;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Runs on the worker thread and is skipped when the service has disconnected. The returned
	 * code is only logged.
	 */
	private void consume(String purchaseToken) {
		if (service == null) {
			return;
		}
		try {
			int code = service.consumePurchase(API_VERSION, activity.getPackageName(), purchaseToken);
			Print.out("谷歌商品消耗 code=" + code);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts an Integer or Long code, and an absent key is treated as OK. A null bundle or any
	 * other type gives -1, which matches neither known code and so reads as failure.
	 */
	private int getResponseCode(Bundle bundle) {
		if (bundle == null) {
			return -1;
		}
		Object code = bundle.get(RESPONSE_CODE);
		if (code instanceof Integer) {
			return ((Integer) code).intValue();
		}
		if (code instanceof Long) {
			return (int) ((Long) code).longValue();
		}
		return code == null ? BILLING_RESPONSE_RESULT_OK : -1;
	}

	/**
	 * Unbinds at most once, since connection is cleared afterwards, and catches the exception
	 * unbindService throws for a connection that is not registered.
	 */
	private void finish() {
		if (connection != null) {
			try {
				activity.unbindService(connection);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			connection = null;
		}
		service = null;
	}

	/**
	 * The broadcast is limited to this app's package, and the listener is called after it.
	 */
	private void paySuccess() {
		Intent myIntent = new Intent();
		myIntent.setAction("pay_result");
		myIntent.setPackage(activity.getPackageName());
		myIntent.putExtra("msg", "success");
		activity.sendBroadcast(myIntent);
		if (listener != null) {
			listener.onPaySuccess();
		}
	}

	/**
	 * Shows the named string resource as a toast and broadcasts "fail". The listener is not told
	 * about failures.
	 */
	private void payFail(String messageName) {
		Toasts.makeText(activity, ResoureUtils.getStringFromResoure(activity, messageName));
		Intent myIntent = new Intent();
		myIntent.setAction("pay_result");
		myIntent.setPackage(activity.getPackageName());
		myIntent.putExtra("msg", "fail");
		activity.sendBroadcast(myIntent);
	}
}
