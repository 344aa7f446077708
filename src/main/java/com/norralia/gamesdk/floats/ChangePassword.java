/*
 * Builds the change-password screen inside a host activity and sends the change request off the
 * main thread. The constructor replaces the activity's content view, binds and sizes the fields,
 * and pre-fills the username. The OK handler checks both passwords before starting a worker
 * thread. That thread calls UserManager.changePassword and, on server code 7, stores the returned
 * user data in XML, SD card, static and SharedPreferences storage. The outcome always goes back
 * through IHandleResult.postResult as a Message: what 8 for success, 9 for a server refusal
 * (parsed User in the "user" bundle entry), or 16 for a null response or exception (text in obj).
 */
package com.norralia.gamesdk.floats;

import android.app.Activity;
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
import com.zallavel.downloadmanager.view.TitleView;

import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ChangePassword {
	
	private EditText _mUsernameEditView;//用户名
	private EditText _mPasswordEditText;//原来的密码
	private EditText _mPpasswordNewEditText;//新的密码
	
	private TextView _mUsernameText;//用户名(文字)
	private TextView _mPasswordText;//原来的密码(文字)
	private TextView _mPpasswordNewText;//新的密码(文字)
	
	private TitleView _mTitleView;//标题
	
	private Button _mOkButton;//确定按钮
	private Button _mBackButton;//返回按钮
	
	DisplayMetrics dm;
	
	/**
	 * The context must be an Activity because the screen takes over its content view. The handler
	 * goes to UserManager, while the results of this screen go to handleResult.
	 */
	public ChangePassword(Context context,Handler handler,IHandleResult handleResult) {
		 Activity activity = (Activity)context;
	       UserManager userManager = new UserManager(activity, handler);
	       // findView has to run before initView, because initView reads every field that findView
	       // assigns.
	       findView(activity);
	       initView(handleResult, activity, userManager);
	}
	private void findView(Activity activity) {
		// Replaces the whole content view of the host activity, so this object becomes that
		// activity's visible screen.
		activity.setContentView(RHelper.getLayoutResIDByName(activity, "ppgame_sdk_view_changepass"));
		_mUsernameEditView = (EditText)activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_username"));
		_mPasswordEditText = (EditText)activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_password_old"));
		_mPpasswordNewEditText = (EditText)activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_password_new"));
		
		_mUsernameText = (TextView)activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_username_text"));
		_mPasswordText = (TextView)activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_password_text"));
		_mPpasswordNewText = (TextView)activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_newpassword_text"));
		
		_mOkButton = (Button)activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_ok"));		
		_mBackButton = (Button)activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_back"));
		_mTitleView = (TitleView)activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_title"));
	}
	private void initView(final IHandleResult handleResult,final Activity activity,final UserManager userManager) {
		//标题
		_mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(activity, "ppgame_sdk_tv_changepass"));
		
		dm = activity.getResources().getDisplayMetrics();
		
		// Puts focus on the old-password field and toggles the soft keyboard, so the user can type
		// there at once.
		_mPasswordEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) _mPasswordEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
		// The three inputs share height 90 and text size 30, and the three labels use text size
		// 32. The last two labels also pass 20 as the third Size value.
		LayoutUtil.resetTextByRelativeParent(_mUsernameEditView, activity, new Size(0, 90), 30.0F,dm);
		LayoutUtil.resetTextByRelativeParent(_mPasswordEditText, activity, new Size(0, 90), 30.0F,dm);
		LayoutUtil.resetTextByRelativeParent(_mPpasswordNewEditText, activity, new Size(0, 90), 30.0F,dm);
		LayoutUtil.resetText(_mUsernameText, activity, new Size(0, 0), 32.0F,dm);
		LayoutUtil.resetText(_mPasswordText, activity, new Size(0, 0,20,0,0,0), 32.0F,dm);
		LayoutUtil.resetText(_mPpasswordNewText, activity, new Size(0, 0,20,0,0,0), 32.0F,dm);
		
		// Both buttons share height, top and bottom values and differ only in the side value: OK
		// fills CTF_BUTTON_MR and leaves the fourth value 0, while Back fills CTF_BUTTON_ML and
		// leaves the fifth value 0.
		LayoutUtil.resetButtonSize(_mOkButton, activity, new Size(0,ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_H"),ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_MT"),0,ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_MR"),ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_MB")), 36.0F, dm);
		LayoutUtil.resetButtonSize(_mBackButton, activity, new Size(0,ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_H"),ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_MT"),ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_ML"),0,ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_MB")), 36.0F, dm);
		
		//如果是facebook 传过来的用户名
		User user = UserDeclare.getUser(activity);
		// A facebook-channel user with a non-empty bound username sees that bound name. Every
		// other case falls back to the name that UserManager currently remembers.
		if ("facebook".equals(user.getChannel()) && !"".equals(user.getBind_username()) ) {
			_mUsernameEditView.setText(user.getBind_username());
		}
		//否则传过来的用户名
		else{
			_mUsernameEditView.setText(UserManager.getCurrentName(activity));
		}
	
		//修改密码界面的确定按钮
		_mOkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//原来的密码
				String password = _mPasswordEditText.getText().toString().trim();
				// The text is trimmed first, so a whitespace-only entry counts as empty and stops
				// here with a toast.
				if (null == password || password.equals("")) {
					Toasts.makeTextLong(activity, activity.getString(RHelper.getStringResIDByName(activity, "ppgame_sdk_text_no_password")));
					return;
				}
				//新的密码
				String passwordNew = _mPpasswordNewEditText.getText().toString().trim();
				if (null == passwordNew || passwordNew.equals("")) {
					Toasts.makeTextLong(activity, activity.getString(RHelper.getStringResIDByName(activity, "ppgame_sdk_text_no_password_new")));
					return;
				}
				// Both passwords are passed trimmed, but the username is passed exactly as typed.
				changePassword(_mUsernameEditView.getText().toString(), password,passwordNew, activity, userManager, handleResult);
			}
		});
		
		//底部返回到上一个界面的工具按钮
		_mBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing the host activity closes this screen because it owns the activity's
				// content view.
				activity.finish();
			}
		});
	}
	/**
	 * 修改密码功能
	 */
	private void changePassword(final String username,final String password,final String passwordNew,final Activity activity,final UserManager userManager,final IHandleResult handleResult){
		// The loading dialog opens here and is dismissed in the worker's finally block, whichever
		// path the request takes.
		final DialogUtil util = new DialogUtil(activity);
		util.showLoadingDialod("");		
		// The message is created on the UI thread and filled on the worker. It is handed over only
		// once, in the finally block.
		final Message message = Message.obtain();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					JSONObject json = userManager.changePassword(username, password,passwordNew);
					if (json != null) {
						Bundle bundle = new Bundle();
						User user = userManager.parseJSON(json);
						// Only server code 7 counts as success. A parsed User with any other code,
						// or a null parse, becomes what 9.
						if (user != null && user.getCode() == 7) {
							userManager.saveDataToXML(json,username);
							OtherManager.rememberCurrentUserName(activity, username);
							
							// These three values are read from the currently stored user before
							// setUser replaces it at the step below. Doing this in the other order
							// would copy them from the new object onto itself.
							user.setServerid(UserDeclare.getUser(activity).getServerid());
							user.setRoleid(UserDeclare.getUser(activity).getRoleid());
							user.setRolename(UserDeclare.getUser(activity).getRolename());
							
							//保存到sd卡上
							SDCardUtil sdCardUtil = new SDCardUtil();
							sdCardUtil.saveDataBySDCard(json,username);
							
							//设置到静态中共享
							UserDeclare.setUser(user);
							
							//保存json 到SP中共享
							UserDeclare.saveUserToSP(activity, json);
							message.what = 8;
						}else {
							message.what = 9;
						}
						// The bundle entry is set on both the 8 and 9 paths. The receiving handler
						// reads the server message from it when what is 9.
						bundle.putSerializable("user", user);
						message.setData(bundle);						
					}else {
						// A null response and a thrown exception share what 16, with a fixed text
						// in obj and no "user" entry.
						message.what = 16;
						message.obj = "修改密码异常";
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = 16;
					message.obj = "修改密码异常";
				}
				finally{
					
					// With a null handleResult no result is delivered, but the dialog is still
					// dismissed.
					if (handleResult != null) {
						handleResult.postResult(message);
					}
					util.dismissDialod();
				}
				
			}
		}).start();
		
	}
	
}
