// Stand-in for Google Play's in-app billing service (AIDL v3, com.android.vending.billing.IInAppBillingService): there is no
// Play Store here, so Stub.asInterface answers with an in-process stand-in of the store whose getBuyIntent reports
// RESPONSE_CODE 1 (user cancelled, nothing bought); only after a test's own call to Stub.setPaidForTest(true) does it
// return a BUY_INTENT whose intent carries a purchase (INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE signed SHA1withRSA with a
// key made in this process), for the test to hand back as the result of requestCode 10001.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public interface IInAppBillingService extends IInterface {

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {

		private static final String TAG = "IInAppBillingService";
		private static volatile boolean paidForTest;

		public static void setPaidForTest(boolean paid) {
			paidForTest = paid;
		}

		public static IInAppBillingService asInterface(IBinder obj) {
			// Ignores the binder and returns a new in-process store, even for null, where
			// AIDL-generated code wraps the binder and gives null for null.
			return new StandInStore();
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	class StandInStore extends Stub {

		private static final int RESULT_OK = 0;
		private static final int RESULT_USER_CANCELED = 1;
		private static final int RESULT_DEVELOPER_ERROR = 5;
		private static final int RESULT_ITEM_NOT_OWNED = 8;
		private static final Map<String, String> OWNED = new ConcurrentHashMap<String, String>();
		private static final AtomicLong ORDERS = new AtomicLong();
		private static KeyPair keyPair;

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
				throws RemoteException {
			Log.i(Stub.TAG, "getBuyIntent sku=" + sku + " type=" + type + " payload=" + developerPayload);
			Bundle answer = new Bundle();
			if (apiVersion < 3 || sku == null || sku.length() == 0 || !"inapp".equals(type)) {
				answer.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
				return answer;
			}
			// There is no store screen: without the test switch, a valid request answers
			// user-cancelled at once, and an sku that is already owned is never refused.
			if (!Stub.paidForTest) {
				answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
				return answer;
			}
			try {
				String token = UUID.randomUUID().toString().replace("-", "");
				JSONObject purchase = new JSONObject();
				purchase.put("orderId", String.format("GPA.3300-0000-0000-%05d", ORDERS.incrementAndGet()));
				purchase.put("packageName", packageName);
				purchase.put("productId", sku);
				purchase.put("purchaseTime", System.currentTimeMillis());
				purchase.put("purchaseState", 0);
				purchase.put("developerPayload", developerPayload != null ? developerPayload : "");
				purchase.put("purchaseToken", token);
				String data = purchase.toString();
				OWNED.put(token, sku);
				Intent result = new Intent("com.android.vending.billing.PURCHASE");
				result.setPackage("com.android.vending");
				result.putExtra("RESPONSE_CODE", RESULT_OK);
				result.putExtra("INAPP_PURCHASE_DATA", data);
				// Signed with a key pair generated in this process, not the app's Google Play key.
				result.putExtra("INAPP_DATA_SIGNATURE", sign(data));
				Application app = ActivityThread.currentApplication();
				answer.putInt("RESPONSE_CODE", RESULT_OK);
				answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, result, PendingIntent.FLAG_UPDATE_CURRENT));
				return answer;
			} catch (JSONException e) {
				throw new RemoteException(e.getMessage());
			} catch (GeneralSecurityException e) {
				throw new RemoteException(e.getMessage());
			}
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
			// Only tokens bought in this process are known, so any other token answers
			// item-not-owned.
			String sku = purchaseToken != null ? OWNED.remove(purchaseToken) : null;
			Log.i(Stub.TAG, "consumePurchase token=" + purchaseToken + " sku=" + sku);
			return sku != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
		}

		private static synchronized String sign(String data) throws GeneralSecurityException {
			if (keyPair == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(2048);
				keyPair = generator.generateKeyPair();
			}
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(keyPair.getPrivate());
			try {
				signature.update(data.getBytes("UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new GeneralSecurityException(e);
			}
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		}
	}
}
