/*
 * Collects a prepaid phone card number and password for a fixed-amount payment, validates them,
 * and submits the charge on a background thread. The amount and the card kind (4, 5 or 6) come
 * from the launching Intent. onCreate must run init before findView and initView, because those
 * read mContext, money and caifutongPaymentType. The go button checks card number, password and
 * amount in that order; then DepositeData shows a loading dialog, remaps the card kind to 0/1/2
 * and calls BillingManager off the UI thread. The raw result returns through mHandler. mHandler
 * shows the parsed message and, when the dialog is closed, broadcasts a pay_result intent saying
 * success or fail.
 */
package com.norralia.gamesdk.deposit.caifutong;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norralia.gamesdk.BaseActivity;
import com.norralia.gamesdk.CustomerServiceActivity;
import com.norralia.gamesdk.entity.BillingResult;
import com.zallavel.downloadmanager.bean.Size;
import com.norralia.gamesdk.floats.FloatManager;
import com.norralia.gamesdk.manager.BillingManager;
import com.norralia.gamesdk.manager.UserManager;
import com.norralia.gamesdk.util.DialogUtil;
import com.norralia.gamesdk.util.HTMLUtil;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.Toasts;

import org.json.JSONException;
import org.json.JSONObject;

public class CaiFuTongActivity extends BaseActivity implements View.OnClickListener {

	Context mContext;
	DialogUtil dialogUtil;
	/**
	 * Intent extra keys: MONEY is read as a double, and INFO is forwarded unchanged to
	 * BillingManager.payByCaiFuTong.
	 */
	public static final String INFO="info",MONEY="money";
	private BillingManager billingManager = new BillingManager();
	private TextView tv_sdk_deposits_user, tv_sdk_deposits_money,
			caifutong_card_type, ppgame_sdk_rechargeablecard_pay_tips;
	private EditText caifutong_card_account, caifutong_card_password;
	private int caifutongPaymentType;// 充值卡类型(传入为4/5/6，提交时转为移动0，联通1，电信2)
	public static final int YI_DONG = 0, LIAN_TONG = 1,
			DIAN_XIN = 2;

	EditText et_money;
	private int money;// 充值金额
	/**
	 * Compared with the "code" field of the parsed result's data in the dialog's close handler.
	 */
	public static final String PAY_SUCCESS = "200";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		findView(mContext);
		initView();
	}

	private void init() {
		this.mContext = this;
		dialogUtil = new DialogUtil(mContext);
		// The double extra is truncated to int, so 50.0 becomes 50 but 49.9 becomes 49, which
		// matches no carrier's amount list.
		this.money = (int) getIntent().getDoubleExtra(MONEY, 0);
		caifutongPaymentType = getIntent().getIntExtra("caifutongPaymentType", 0);
	}

	private void findView(Context mContext) {
		setContentView(RHelper.getLayoutResIDByName(mContext, "ppgame_sdk_activity_caifutong"));
		// 返回游戏
		Button bt_sdk_deposits_back_to_game = (Button) findViewById(RHelper.getIdResIDByName(
				mContext, "bt_sdk_deposits_back_to_game"));
		bt_sdk_deposits_back_to_game.setOnClickListener(this);
		TextView tv_deposit_customer_service = (TextView) findViewById(RHelper.getIdResIDByName(
				mContext, "tv_deposit_customer_service"));
		tv_deposit_customer_service.setOnClickListener(this);

		tv_sdk_deposits_user = (TextView) findViewById(RHelper.getIdResIDByName(mContext,
				"tv_sdk_deposits_user"));// 玩家
		tv_sdk_deposits_money = (TextView) findViewById(RHelper.getIdResIDByName(mContext,
				"tv_sdk_deposits_money"));// 充值金额
		caifutong_card_type = (TextView) findViewById(RHelper.getIdResIDByName(mContext,
				"caifutong_card_type"));// 充值卡的类型
		ppgame_sdk_rechargeablecard_pay_tips = (TextView) findViewById(RHelper.getIdResIDByName(
				mContext, "ppgame_sdk_rechargeablecard_pay_tips"));
		caifutong_card_account = (EditText) findViewById(RHelper.getIdResIDByName(mContext,
				"caifutong_card_account"));// 充值卡号
		caifutong_card_password = (EditText) findViewById(RHelper.getIdResIDByName(mContext,
				"caifutong_card_password"));// 充值卡密码

		Button caifutong_go = (Button) findViewById(RHelper.getIdResIDByName(mContext,
				"caifutong_go"));
		caifutong_go.setOnClickListener(this);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// The two buttons share height and top/bottom margins; go gets a right margin and cancel a
		// left margin, taken from the named CTF_BUTTON sizes.
		LayoutUtil.resetButtonSize(caifutong_go, mContext, new Size(0, findViewSizeByName("CTF_BUTTON_H"),
				findViewSizeByName("CTF_BUTTON_MT"), 0, findViewSizeByName("CTF_BUTTON_MR"), findViewSizeByName("CTF_BUTTON_MB")), 34, dm);
		Button caifutong_cancle = (Button) findViewById(RHelper.getIdResIDByName(mContext,
				"caifutong_cancle"));
		caifutong_cancle.setOnClickListener(this);
		LayoutUtil.resetButtonSize(caifutong_cancle, mContext, new Size(0, findViewSizeByName("CTF_BUTTON_H"),
				findViewSizeByName("CTF_BUTTON_MT"), findViewSizeByName("CTF_BUTTON_ML"), 0,  findViewSizeByName("CTF_BUTTON_MB")), 34, dm);
	}

	/** 初始化布局数据 */
	private void initView() {
		// 用户名
		tv_sdk_deposits_user.setText(UserManager.getCurrentName(mContext));
		tv_sdk_deposits_money.setText(money + "");
		String cardName = "";
		String _mTips = "";

		// Any value other than 4, 5 or 6 leaves both the card name and the tip empty, so the
		// labels show an empty name and tip.
		if (caifutongPaymentType == 4) {
			cardName = getString(RHelper.getStringResIDByName(mContext,
					"p2r9r_sdk_deposit_yidong"));
			_mTips = getString(RHelper.getStringResIDByName(mContext,
					"ppgame_sdk_deposits_yd_tips"));
		} else if (caifutongPaymentType == 5) {
			cardName = getString(RHelper.getStringResIDByName(mContext,
					"p2r9r_sdk_deposit_liantong"));
			_mTips = getString(RHelper.getStringResIDByName(mContext,
					"ppgame_sdk_deposits_lt_tips"));
		} else if (caifutongPaymentType == 6) {
			cardName = getString(RHelper.getStringResIDByName(mContext,
					"p2r9r_sdk_deposit_dianxin"));
			_mTips = getString(RHelper.getStringResIDByName(mContext,
					"ppgame_sdk_deposits_dx_tips"));
		}
		// 卡号类型
		caifutong_card_type.setText(Html.fromHtml(mContext.getString(
				RHelper.getStringResIDByName(mContext, "p2r9r_sdk_deposits_caifutong_type"),
				HTMLUtil.fontColor("#CA814C", cardName))));

		ppgame_sdk_rechargeablecard_pay_tips.setText(getString(RHelper.getStringResIDByName(
				mContext, "p2r9r_sdk_deposits_warm_prompt3"), _mTips));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == RHelper.getIdResIDByName(mContext, "tv_money_service")) {
			// 该按钮不做处理

		} else if (id == RHelper.getIdResIDByName(mContext, "bt_sdk_deposits_back_to_game")) {
			// 返回游戏
			setResult(10015);
			finish();
		} else if (id == RHelper.getIdResIDByName(mContext, "caifutong_cancle")) {
			finish();
		} else if (id == RHelper.getIdResIDByName(mContext, "tv_deposit_customer_service")) {// 客服
			Intent intent = new Intent(mContext, CustomerServiceActivity.class);
			startActivityForResult(intent, 21110);

		} else if (id == RHelper.getIdResIDByName(mContext, "caifutong_go")) {
			// 前往
			String register_input_username = caifutong_card_account.getText().toString()
					.trim();
			// Both fields are trimmed first, so input made only of spaces is treated as empty and
			// stops submission with a hint toast.
			if (register_input_username == null || register_input_username.equals("")) {
				Toasts.makeText(
						mContext,
						mContext.getString(RHelper.getStringResIDByName(mContext,
								"ppgame_sdk_deposit_caifutong_account_no_hint")));
			} else {
				String deposit_input_pass = caifutong_card_password.getText().toString().trim();
				if (deposit_input_pass == null || deposit_input_pass.equals("")) {
					Toasts.makeText(
							mContext,
							mContext.getString(RHelper.getStringResIDByName(mContext,
									"ppgame_sdk_deposit_caifutong_password_no_hint")));
				} else {
					// 按运营商检查充值金额是否合法

					if (!isMoneyCountIsLegal()) {
						Toasts.makeText(
								mContext,
								mContext.getString(RHelper.getStringResIDByName(mContext,
										"ppgame_sdk_deposit_caifutong_count_ilegal")));
					} else {
						// The clicked view's id is passed as paymentType and only ends up as the
						// Message's what field.
						new Thread(new DepositeData(id, register_input_username, deposit_input_pass))
								.start();
					}
				}
			}
		}
	}

	/**
	 * 
	 * 检查充值金额是否合法
	 * 
	 * @return 金额是否合法
	 */
	private boolean isMoneyCountIsLegal() {
		// Each carrier has its own set of card face values, and only an exact match passes. For
		// example, 200 passes only for type 6, 10 fails for type 5, and 300 fails for type 6. Any
		// other type value returns false.
		boolean result = false;
		if (caifutongPaymentType == 4) {// 移动
			int[] scope = new int[] { 10, 20, 30, 50, 100, 300, 500 };
			for (int i = 0; i < scope.length; i++) {
				if (money == scope[i]) {
					result = true;
					break;
				}
			}
		} else if (caifutongPaymentType == 5) {
			int[] scope = new int[] { 20, 30, 50, 100, 300, 500 };// 联通
			for (int i = 0; i < scope.length; i++) {
				if (money == scope[i]) {
					result = true;
					break;
				}
			}
		} else if (caifutongPaymentType == 6) {
			int[] scope = new int[] { 10, 20, 30, 50, 100, 200, 500 };// 电信
			for (int i = 0; i < scope.length; i++) {
				if (money == scope[i]) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatManager.onPause();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// The loading dialog shown by DepositeData is dismissed first, whichever branch
			// follows.
			dialogUtil.dismissDialod();
			String strResult = msg.getData().getString("data");
			// A null result from the billing call gives only a failure toast: no dialog, no
			// broadcast and no finish.
			if (strResult == null) {
				Toasts.makeText(mContext, mContext.getResources().getString(
						RHelper.getStringResIDByName(mContext, "com_obmebex_submit_FAIL__1")));
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(mContext.getString(RHelper.getStringResIDByName(mContext,
						"ppgame_unionpay_pay_result_title")));
				BillingResult br = billingManager.parseResult(strResult);
				builder.setMessage(br.getContent());
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton(
						mContext.getString(RHelper.getStringResIDByName(mContext,
								"ppgame_unionpay_pay_result_close")),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// 支付成功，返回游戏
								try {
									// A JSONException here is only printed, so neither broadcast
									// is sent and the activity stays open.
									JSONObject data = new JSONObject(br.getData());
									String code = data.optString("code");
									// Success sets result 10015, broadcasts "success" to this
									// package only and finishes. Any other code broadcasts "fail"
									// and leaves the screen open so the card can be re-entered.
									if (PAY_SUCCESS.equals(code)) {
										// 通知支付成功
										setResult(10015);
										Intent myIntent = new Intent();
										myIntent.setAction("pay_result");
										myIntent.setPackage(getPackageName());
										myIntent.putExtra("msg", "success");
										sendBroadcast(myIntent);
										finish();
									} else {
										// 通知支付失败
										Intent myIntent = new Intent();
										myIntent.setAction("pay_result");
										myIntent.setPackage(getPackageName());
										myIntent.putExtra("msg", "fail");
										sendBroadcast(myIntent);

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
				
				builder.create().show();
			}

		}
	};

	// 提交充值卡支付
	class DepositeData implements Runnable {
		int paymentType;
		String account;
		String password;

		/**
		 * 充值卡充值数据
		 * 
		 * @param _mPaymentType
		 *            支付方式
		 * @param _mAccount
		 *            充值卡卡号
		 * @param _mPassword
		 *            充值卡密码
		 */
		public DepositeData(int _mPaymentType, String _mAccount, String _mPassword) {
			paymentType = _mPaymentType;
			account = _mAccount;
			password = _mPassword;
			// The remap runs in the constructor, on the UI thread before the worker starts, so
			// run() sends 0, 1 or 2. It overwrites the field, so the original 4/5/6 value is no
			// longer held afterwards.
			if (caifutongPaymentType == 4) {
				caifutongPaymentType = YI_DONG;
			} else if (caifutongPaymentType == 5) {
				caifutongPaymentType = LIAN_TONG;
			} else if (caifutongPaymentType == 6) {
				caifutongPaymentType = DIAN_XIN;
			}
			// Shown before the thread starts; only mHandler dismisses it, once the worker posts
			// its result.
			dialogUtil.showLoadingDialod();
		}

		@Override
		public void run() {
			// The "paymentType" Intent extra (default 0) is a separate value from the card kind
			// and is passed first.
			String result = billingManager.payByCaiFuTong(mContext,
					getIntent().getIntExtra("paymentType", 0), caifutongPaymentType, money, account,
					password, getIntent().getStringExtra(INFO));
			Message message = new Message();
			message.what = paymentType;
			message.obj = result;
			// The result is stored both in obj and in the data bundle; the handler reads only the
			// bundle's "data" key, so null here means failure.
			message.getData().putString("data", result);
			mHandler.sendMessage(message);
		}
	}
}
