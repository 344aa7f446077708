/*
 * Signs an order string built from a server-supplied payment description and hands it to the
 * Alipay PayTask on a worker thread, then reports the outcome through a handler. pay parses the
 * input into a PayResult, joins its fields as key="value" pairs, and appends an RSA signature and
 * the sign type. The worker thread posts the raw result to mHandler. mHandler broadcasts a
 * pay_result intent, then either calls the success callback or finishes all collected activities.
 */
package com.norralia.gamesdk.deposit.zhifubao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.norralia.gamesdk.entity.PayResult;
import com.norralia.gamesdk.interfa.PaySuccessInterface;
import com.norralia.gamesdk.log.Print;
import com.norralia.gamesdk.util.DialogUtil;
import com.norralia.gamesdk.util.FinishUtil;

import java.net.URLEncoder;

public class Zhifubao {

		private static final int RQF_PAY = 1;
		public static final String TAG = "alipay-sdk";
		/**
		 * Called only on the success branch of mHandler; a failed payment never reaches it.
		 */
		PaySuccessInterface mSuccessInterface;//支付成功回调接口
		private Activity activity;
		private DialogUtil dialogUtil;
		public Zhifubao(Activity activity,
				PaySuccessInterface mSuccessInterface) {
			this.activity = activity;
			this.mSuccessInterface = mSuccessInterface;
		}

		public void pay(String aliResult) {
			PayResult payResult = paser(aliResult);
			// 获取order
			String orderInfo = getNewOrderInfo(payResult);
			// The signature covers orderInfo exactly as built here, so it must be computed before
			// the sign and sign_type pairs are appended. It is URL-encoded before being quoted
			// into the string.
			String sign = Rsa.sign(orderInfo, payResult.getAli_privatekey());
			sign = URLEncoder.encode(sign);
			orderInfo += "&sign=\"" + sign + "\"&" + getSignType();
			final String orderInfo2 = orderInfo;
			Print.out("orderInfo==" + orderInfo2);
			final Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(activity);
					// 调用支付接口
					String result = alipay.pay(orderInfo2);
					// PayTask.pay blocks, which is why it runs off the main thread; the result
					// string goes back through mHandler so the broadcast and callback run on the
					// handler's looper.
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}

		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Result result = new Result((String) msg.obj);
				switch (msg.what) {
				case RQF_PAY:
					// Only status "9000" takes the success path; any other status, including a
					// missing one, falls into the fail branch.
					if ("9000".equals(result.getResultStatus())) {
						Intent myIntent = new Intent();
						myIntent.setAction("pay_result");
						myIntent.putExtra("msg", "success");
						activity.sendBroadcast(myIntent);
						mSuccessInterface.PaySuccessCallBack();
					} else {
						Intent myIntent = new Intent();
						myIntent.setAction("pay_result");
						myIntent.putExtra("msg", "fail");
						activity.sendBroadcast(myIntent);
						FinishUtil.getActivityCollector().finishAllActivity();
					}
					break;
				default:
					break;
				}
			}
		};
		
		public PayResult paser(String aliResult) {
			PayResult payResult = null;
			// Null and empty input give a null PayResult here rather than an exception.
			if (aliResult != null && !"".equals(aliResult)) {
				payResult = new PayResult(aliResult);
			}
			return payResult;
		}

		private String getNewOrderInfo(PayResult result) {
			StringBuilder sb = new StringBuilder();
			sb.append("partner").append(appendMarks(result.getPartner()));
			sb.append("out_trade_no").append(
					appendMarks(result.getOut_trade_no()));
			sb.append("subject").append(appendMarks(result.getSubject()));
			sb.append("body").append(appendMarks(result.getBody()));
			sb.append("total_fee").append(appendMarks(result.getTotal_fee()));
			sb.append("notify_url").append(appendMarks(result.getNotify_url()));
			sb.append("service").append(appendMarks(result.getService()));
			sb.append("_input_charset").append(
					appendMarks(result.get_input_charset()));
			sb.append("payment_type")
					.append(appendMarks(result.getPayment_type()));
			sb.append("seller_id").append(appendMarks(result.getSeller_id()));
			// Every pair ends with '&', so the last one is dropped. For example,
			// partner="p"&...&seller_id="s"& becomes partner="p"&...&seller_id="s".
			sb.deleteCharAt(sb.length() - 1);
			return new String(sb);
		}

		private String getSignType() {
			return "sign_type=" + "\"" + "RSA" + "\"";
		}

		private String appendMarks(String string) {
			return "=\"" + string + "\"&";
		}

	
}
