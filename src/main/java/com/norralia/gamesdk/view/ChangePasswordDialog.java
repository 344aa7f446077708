/*
 * Dialog that changes the password of the account shown in its username field. The constructor
 * requires an Activity, builds a UserManager on the given Handler, inflates and sizes the views,
 * then wires the OK and Back buttons. OK checks the old and new passwords and hands them to
 * changePassword. That method calls the server on a new thread, stores the returned account data
 * on success, and reports the outcome as a Message through IHandleResult.
 */
package com.norralia.gamesdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norralia.gamesdk.UserDeclare;
import com.zallavel.downloadmanager.bean.Size;
import com.norralia.gamesdk.entity.User;
import com.norralia.gamesdk.interfa.IHandleResult;
import com.norralia.gamesdk.manager.OtherManager;
import com.norralia.gamesdk.manager.UserManager;
import com.norralia.gamesdk.util.DialogUtil;
import com.zallavel.downloadmanager.util.LayoutUtil;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.ResoureUtils;
import com.norralia.gamesdk.util.SDCardUtil;
import com.norralia.gamesdk.util.Toasts;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Dialog that changes the given user's password.
 */
public class ChangePasswordDialog extends Dialog {

	private EditText _mUsernameEditView;
	private EditText _mPasswordEditText;
	private EditText _mPpasswordNewEditText;

	private TextView _mUsernameText;
	private TextView _mPasswordText;
	private TextView _mPpasswordNewText;
	private Button _mOkButton;
	private Button _mBackButton;

	DisplayMetrics dm;

	public ChangePasswordDialog(Context context, String username, Handler handler, IHandleResult handleResult) {
		super(context);
		// The cast requires context to be an Activity; any other Context throws ClassCastException
		// here.
		Activity activity = (Activity) context;
		final UserManager userManager = new UserManager(activity, handler);
		findView(activity);
		initView(handleResult, activity, userManager, username);
		// With both off, the back key and outside taps leave the dialog open; the Back button's
		// dismiss is the shown way to close it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private void findView(Activity activity) {
		// Inflated with the activity, which the layout's TitleView casts its context to; the title
		// finishes the activity, so the dialog hides it.
		setContentView(activity.getLayoutInflater().inflate(RHelper.getLayoutResIDByName(activity, "ppgame_sdk_view_changepass"), null));// 设置布局
		findViewById(RHelper.getIdResIDByName(activity, "change_password_title")).setVisibility(View.GONE);
		setTitle(RHelper.getStringResIDByName(activity, "ppgame_sdk_acc_change_password"));

		_mUsernameEditView = (EditText) findViewById(RHelper.getIdResIDByName(activity, "change_password_username"));
		_mPasswordEditText = (EditText) findViewById(RHelper.getIdResIDByName(activity, "change_password_password_old"));
		_mPpasswordNewEditText = (EditText) findViewById(RHelper.getIdResIDByName(activity, "change_password_password_new"));

		// 文字控件
		_mUsernameText = (TextView) findViewById(RHelper.getIdResIDByName(activity, "change_password_username_text"));
		_mPasswordText = (TextView) findViewById(RHelper.getIdResIDByName(activity, "change_password_password_text"));
		_mPpasswordNewText = (TextView) findViewById(RHelper.getIdResIDByName(activity, "change_password_newpassword_text"));

		// 按钮控件
		_mOkButton = (Button) findViewById(RHelper.getIdResIDByName(activity, "change_password_ok"));
		_mBackButton = (Button) findViewById(RHelper.getIdResIDByName(activity, "change_password_back"));

	}

	/**
	 * 初始化界面
	 */
	private void initView(final IHandleResult handleResult, final Activity activity, final UserManager userManager, String username) {

		// 获取System的DisplayMetrics类
		dm = activity.getResources().getDisplayMetrics();
		// Focus goes to the old-password field and the soft keyboard is toggled, so the user can
		// type at once while the username is already filled in.
		_mPasswordEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) _mPasswordEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		// 设置EditText上下左右的变量
		LayoutUtil.resetTextByRelativeParent(_mUsernameEditView, activity, new Size(0, 90), 30, dm);
		LayoutUtil.resetTextByRelativeParent(_mPasswordEditText, activity, new Size(0, 90), 30, dm);

		LayoutUtil.resetTextByRelativeParent(_mPpasswordNewEditText, activity, new Size(0, 90), 30, dm);

		// 设置文字控件的变量
		LayoutUtil.resetText(_mUsernameText, activity, new Size(0, 0), 32, dm);
		LayoutUtil.resetText(_mPasswordText, activity, new Size(0, 0, 20, 0, 0, 0), 32, dm);
		LayoutUtil.resetText(_mPpasswordNewText, activity, new Size(0, 0, 20, 0, 0, 0), 32, dm);

		// 设置按钮长宽变量
		LayoutUtil.resetButtonSize(
				_mOkButton,
				activity,
				new Size(0, ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_H"), ResoureUtils.getViewSizeFromResoure(activity,
						"CTF_BUTTON_MT"), 0, ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_MR"), ResoureUtils
						.getViewSizeFromResoure(activity, "CTF_BUTTON_MB")), 36, dm);
		LayoutUtil.resetButtonSize(
				_mBackButton,
				activity,
				new Size(0, ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_H"), ResoureUtils.getViewSizeFromResoure(activity,
						"CTF_BUTTON_MT"), ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_ML"), 0, ResoureUtils
						.getViewSizeFromResoure(activity, "CTF_BUTTON_MB")), 36, dm);

		// 设置值
		UserDeclare.getUser(activity);
		// The username comes from the constructor, but the OK handler rereads the field, so
		// whatever the field holds at click time is what gets sent.
		_mUsernameEditView.setText(username);

		// 确定按钮
		_mOkButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String password = _mPasswordEditText.getText().toString().trim();
				// Inputs are trimmed first, so a password of only spaces counts as empty and shows
				// the no-password message.
				if (password == null || password.equals("")) {
					Toasts.makeTextLong(activity, activity.getString(RHelper.getStringResIDByName(activity, "ppgame_sdk_text_no_password")));
				} else {
					String passwordNew = _mPpasswordNewEditText.getText().toString().trim();
					if (passwordNew == null || passwordNew.equals("")) {
						Toasts.makeTextLong(activity, activity.getString(RHelper.getStringResIDByName(activity, "ppgame_sdk_text_no_password_new")));
					} else {
						// The whole new password must be 6 to 10 ASCII letters or digits: "abc123"
						// passes, "abc12" is too short, and "abc_123" fails on the underscore. The
						// old password gets no format check.
						Pattern pat = Pattern.compile("[\\da-zA-Z]{6,10}");// 验证新密码是否为规定格式
						Matcher mat = pat.matcher(passwordNew);
						if (!mat.matches()) {
							Toasts.makeText(activity, "新密码必须为6~10位字母或数字组合");
						} else {
							String username = _mUsernameEditView.getText().toString();
							changePassword(username, password, passwordNew, activity, userManager, handleResult);
						}
					}
				}
			}
		});

		// 返回按钮
		_mBackButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ChangePasswordDialog.this.dismiss();
			}
		});

	}

	/**
	 * 修改密码
	 */
	private void changePassword(final String username, final String password, final String passwordNew, final Activity activity,
			final UserManager userManager, final IHandleResult handleResult) {

		// The loading dialog is shown on the calling thread and dismissed in the worker's finally
		// block, so it closes on success, failure or exception.
		final DialogUtil util = new DialogUtil(activity);
		util.showLoadingDialod("");

		// One Message is obtained up front and filled by the worker. The what value is 8 for
		// server code 7, and 9 for any other code or no parsed user. It is 16 for a null reply or
		// an exception, with the text in obj.
		final Message message = Message.obtain();

		new Thread(new Runnable() {

			public void run() {
				JSONObject data;
				try {
					data = userManager.changePassword(username, password, passwordNew);
					if (data != null) {
						Bundle bundle = new Bundle();
						User user = userManager.parseJSON(data);
						// Server code 7 is the success case. Only then is the reply saved to XML
						// and to the SD card, and the username remembered.
						if (user != null && user.getCode() == 7) {
							userManager.saveDataToXML(data, username);
							OtherManager.rememberCurrentUserName(activity, username);
							// Server id and role fields are copied from the user UserDeclare holds
							// now, before setUser below replaces it, so the new user keeps the
							// previous session's server and role.
							user.setServerid(UserDeclare.getUser(activity).getServerid());
							user.setRoleid(UserDeclare.getUser(activity).getRoleid());
							user.setRolename(UserDeclare.getUser(activity).getRolename());
							SDCardUtil sdCardUtil = new SDCardUtil();
							sdCardUtil.saveDataBySDCard(data, username);
							// 保存User到静态变量和SharedPreferences
							UserDeclare.setUser(user);
							UserDeclare.saveUserToSP(activity, data);
							message.what = 8;
						} else {
							message.what = 9;
						}
						// The user is attached whatever the code, so on failure the handler may
						// get a non-success user or null under "user".
						bundle.putSerializable("user", user);
						message.setData(bundle);
					} else {
						message.what = 16;
						message.obj = "修改密码异常";
					}
				} catch (Exception e) {
					message.what = 16;
					message.obj = "修改密码异常";
					e.printStackTrace();
				} finally {
					// Posting in finally means every path, exceptions included, reports once; with
					// a null handleResult nothing is reported.
					if (handleResult != null) {
						handleResult.postResult(message);
					}
					util.dismissDialod();
				}
			}
		}).start();
	}

	public void showDialog() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
