/*
 * Drives a phone-binding screen in an Activity: it inflates the layout, sizes the widgets, and
 * answers two button clicks. The get-code button checks the phone number and asks UserManager for
 * an SMS code. The bind button checks the number and the typed code, then asks UserManager to
 * verify them. Each request runs on its own thread behind a loading dialog and reports back as one
 * Message to the supplied Handler, whose owner reads the what codes and objects.
 */
package com.norralia.gamesdk.floats;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norralia.gamesdk.entity.Reslut;
import com.zallavel.downloadmanager.bean.Size;
import com.norralia.gamesdk.entity.SmsCodeResult;
import com.norralia.gamesdk.interfa.IHandleResult;
import com.norralia.gamesdk.log.Print;
import com.norralia.gamesdk.manager.UserManager;
import com.norralia.gamesdk.util.DialogUtil;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.StringUtil;
import com.norralia.gamesdk.util.Toasts;
import com.zallavel.downloadmanager.view.TitleView;

import org.json.JSONObject;

public class BindingAccount implements View.OnClickListener {
	private TitleView _mTitleView;
	private EditText _mPhoneNumEdittext;
	private Button _mBindingButton;
	private EditText _mBindingCodeEdit;
	private TextView _mBindingCodeText;
	private TextView _mPhoneNumText;
	private Button _mGetCodeButton;
	private String phoneNum;
	private String getCode;
	private String veriCode;
	UserManager userManager;
	Activity activity;
	DisplayMetrics dm;
	DialogUtil _mDialogUtil;
	Handler handler;
	
	/**
	 * The context must be an Activity or the cast throws. findView must run first because it sets
	 * the content view and fills the widget fields that initView reads. The handler is stored
	 * last; only the worker threads read it, and they start from later clicks.
	 */
	public BindingAccount(Context context, String inputUserName, Handler handler, IHandleResult inputResult) {
		this.activity = (Activity) context;
		userManager = new UserManager(context, handler);
		findView(activity);
		initView(inputUserName, inputResult, activity, userManager);
		this.handler = handler;
	}

	private void findView(Activity activity) {
		activity.setContentView(RHelper.getLayoutResIDByName(activity, "ppgame_sdk_view_binding"));
		_mPhoneNumEdittext = (EditText) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_phone_number"));
		_mBindingButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_ok"));
		_mTitleView = (TitleView) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_title"));
		_mBindingCodeEdit = (EditText) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_code_edit"));
		_mBindingCodeText = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_code_text"));
		_mPhoneNumText = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_phone_number_text"));
		_mGetCodeButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity, "ppgame_sdk_binding_get_verification_code_button"));
		// Both request buttons share this listener; onClick tells them apart by resource id.
		_mGetCodeButton.setOnClickListener(this);
		_mBindingButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity, "ppgame_sdk_binding_send_verification_code_button"));
		_mBindingButton.setOnClickListener(this);
	}

	/**
	 * Sizes each label, field and button through LayoutUtil with the screen's display metrics. It
	 * creates the dialog helper that both request methods use.
	 */
	private void initView(String inputUserName, IHandleResult inputResult, Activity context, UserManager inputUserManager) {
		_mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(context, "ppgame_sdk_tv_binding_title"));
		dm = context.getResources().getDisplayMetrics();
		LayoutUtil.resetText(_mPhoneNumText, context, new Size(0.0F, 0.0F), 32.0F,
				dm);
		LayoutUtil.resetText(_mBindingCodeText, context, new Size(0.0F, 0.0F), 32.0F,
				dm);
		LayoutUtil.resetText(_mBindingCodeEdit, context, new Size(0.0F, 95.0F), 30.0F,
				dm);
		LayoutUtil.resetText(_mPhoneNumEdittext, context, new Size(0.0F, 95.0F), 30.0F,
				dm);
		LayoutUtil.resetButtonSize(_mGetCodeButton, context, new Size(200.0F, 90.0F), 30.0F,
				dm);
		LayoutUtil.resetButtonSize(_mBindingButton, context, new Size(360.0F, 95.0F), 34.0F,
				dm);
		
		_mDialogUtil = new DialogUtil(context);
	}
	
	/**
	 * Runs only when the phone number and code pass checkUpDataIsLegal(true), which also stores
	 * them in phoneNum and veriCode for the thread to read.
	 */
	private void sendVerificationCode() {
		boolean isPhoneLegal = checkUpDataIsLegal(true);
		if (isPhoneLegal) {
			_mDialogUtil.showLoadingDialod("");
			new Thread() {

				public void run() {
					Message message = Message.obtain();
					try {
						JSONObject jsonObject = userManager.valSmsCode(phoneNum,veriCode);
						message.what = FloatDetailMainActivity.BINDING_RESULT;
						String msg = jsonObject.optString("message", "");
						String code = jsonObject.optString("code", "");
						// If the server gives no message, a fixed failure text replaces it. The
						// code is passed on unchanged inside Reslut, so the Handler decides
						// success from it.
						if (StringUtil.isEmpty(msg)) {
							msg = "绑定手机号码失败，请确认输入的验证码是否正确";
						}
						message.obj = new Reslut(code, msg);
					} catch (Exception e) {
						// Any exception, including a null response failing on optString, replaces
						// the result with what 16 and a fixed text.
						message.what = 16;
						message.obj = "绑定账号异常";
						e.printStackTrace();
					} finally {
						// Running in finally means exactly one message is sent and the dialog is
						// closed on every path.
						handler.sendMessage(message);
						_mDialogUtil.dismissDialod();
					}
				}

			}.start();
		}
	}

	/**
	 * Trims and stores the phone number, then checks that it is not empty and matches the pattern.
	 * Only when upData is true does it also read and require the verification code. Each failure
	 * shows its own toast and returns false, so at most one toast appears per call.
	 */
	private boolean checkUpDataIsLegal(boolean upData) {
		boolean isLegal = false;
		phoneNum = _mPhoneNumEdittext.getText().toString().trim();

		if (isEmpty(phoneNum)) {
			Toasts.makeText(
					activity,
					RHelper.getStringResIDByName(activity,
							"ppgame_sdk_tv_findpass_tips_phonenum_can_not_be_null"));
		} else if (!isPhoneNumEqualsRegex(phoneNum)) {
			Toasts.makeText(
					activity,
					RHelper.getStringResIDByName(activity,
							"ppgame_sdk_tv_findpass_tips_phonenum_illegal"));
		} else {
			if (upData) {
				veriCode = _mBindingCodeEdit.getText().toString().trim();
				if (isEmpty(veriCode)) {
					Toasts.makeText(
							activity,
							RHelper.getStringResIDByName(activity,
									"ppgame_sdk_tv_findpass_tips_vericode_can_not_be_null"));
				} else {
					isLegal = true;
				}
			} else {
				isLegal = true;
			}
		}
		return isLegal;
	}
	
	/**
	 * Needs only a valid phone number, so it passes false and leaves the code field unchecked.
	 */
	private void getVerificationCode() {
		boolean isPhoneLegal = checkUpDataIsLegal(false);
		if (isPhoneLegal) {
			_mDialogUtil.showLoadingDialod("");
			new Thread() {
				public void run() {
					Message message = Message.obtain();
					message.obj = "请求失败，请稍后再试";
					try {
						JSONObject jsonObject = userManager.getSmsCode(phoneNum);
						if (jsonObject != null) {
							// Once a response exists, the message defaults to the failed code.
							// Only the server code "20" switches it to success and keeps the
							// returned code in getCode. Any other non-empty code still forwards
							// the server's message.
							message.what = FloatDetailMainActivity.GET_SMSCODE_FAILED;
							SmsCodeResult getSmsCodeResult = new SmsCodeResult(jsonObject);
							String code = getSmsCodeResult.getCode();
							if (!isEmpty(code)) {
								if("20".equals(code)) {
									message.what = FloatDetailMainActivity.GET_SMSCODE_SUCCESS;
									getCode = getSmsCodeResult.getVeriCode();
									Print.out("getCode received");
								}
								message.obj = getSmsCodeResult.getMessage();
							} else {
								message.obj = "请求失败，请稍后再试";
							}
							handler.sendMessage(message);
						} else {
							// A null response and a thrown exception both send what 16. The
							// finally block closes the dialog but sends nothing, so each branch
							// sends its own message.
							message.what = 16;
							message.obj = "获取验证码异常";
							handler.sendMessage(message);
						}
					} catch (Exception e) {
						message.what = 16;
						message.obj = "获取验证码异常";
						handler.sendMessage(message);
						e.printStackTrace();
					} finally {
						_mDialogUtil.dismissDialod();
					}
				}
			}.start();
		}
	}
	
	/**
	 * String.matches needs the whole string to match: eleven digits, a leading 1, then a digit
	 * from 3 to 9. For example, "13812345678" passes, and "12345678901" fails on its second digit.
	 */
	private boolean isPhoneNumEqualsRegex(String str) {
		boolean isPhoneNumEqualsRegex = false;
		String phoneNumRegex = "[1][3-9]\\d{9}";
		if (str.matches(phoneNumRegex)) {
			isPhoneNumEqualsRegex = true;
		}
		return isPhoneNumEqualsRegex;
	}
	
	/**
	 * True for null or "". The callers trim first, so all-space input also counts as empty.
	 */
	public boolean isEmpty(String str) {
		boolean isEmp = true;
		if (str == null || "".equals(str)) {
		} else {
			isEmp = false;
		}
		return isEmp;
	}
	
	protected static final int GET_SMSCODE_SUCCESS = 15;

	@Override
	public void onClick(View v) {
		// Ids are looked up by name on each click, and any other view is ignored.
		if (v.getId() == RHelper.getIdResIDByName(activity, "ppgame_sdk_binding_get_verification_code_button")) {
			getVerificationCode();
		} else if (v.getId() == RHelper.getIdResIDByName(activity, "ppgame_sdk_binding_send_verification_code_button")) {
			sendVerificationCode();
		}
	}

}
