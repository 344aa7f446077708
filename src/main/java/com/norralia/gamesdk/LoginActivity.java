/*
 * Runs the SDK's login screen: one activity holds stacked panels for login, phone registration,
 * username registration, password recovery, phone binding and customer service, and switches
 * between them only by visibility. Each server request runs on a new background thread and reports
 * back by posting a Message to LoginHandler, whose what code picks the toast, panel change or next
 * step, and several codes chain into further requests. On a final successful login the user goes
 * to the listener stored by the static login() entry point and the activity finishes. At start,
 * saved account names are merged from the user manager and SD card files, and the shared loading
 * dialog closes only after both that load and the runtime-config fetch have finished.
 */
package com.norralia.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavel.downloadmanager.manager.DownloadManager;
import com.norralia.gamesdk.adapter.UserListAdapter;
import com.norralia.gamesdk.drawableCache.ImageLoader;
import com.norralia.gamesdk.entity.CustomerService;
import com.norralia.gamesdk.entity.Reslut;
import com.norralia.gamesdk.entity.SmsCodeResult;
import com.norralia.gamesdk.entity.User;
import com.norralia.gamesdk.interfa.IHandleResult;
import com.norralia.gamesdk.interfa.ITopSDKEventsListener;
import com.norralia.gamesdk.log.Print;
import com.norralia.gamesdk.manager.OtherManager;
import com.norralia.gamesdk.manager.UserManager;
import com.norralia.gamesdk.util.ActivityUtil;
import com.norralia.gamesdk.util.ApplicationHelper;
import com.norralia.gamesdk.util.DeviceUtils;
import com.norralia.gamesdk.util.DialogUtil;
import com.norralia.gamesdk.util.FileUtils;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.SDCardUtil;
import com.norralia.gamesdk.util.ScreenSetting;
import com.norralia.gamesdk.util.SharePreUtil;
import com.norralia.gamesdk.util.SharedPreferencesUtils;
import com.norralia.gamesdk.util.StringUtil;
import com.norralia.gamesdk.util.Toasts;
import com.norralia.gamesdk.util.ValidateUtil;
import com.norralia.gamesdk.util.WeChatUtil;
import com.norralia.gamesdk.view.BindingPhoneLayoutModel;
import com.norralia.gamesdk.view.ChangePasswordDialog;
import com.norralia.gamesdk.view.CustomerServiceLayoutModel;
import com.norralia.gamesdk.view.FindPasswordLayoutModel;
import com.norralia.gamesdk.view.LoginLayoutModel;
import com.norralia.gamesdk.view.RegisterByPhoneLayoutModel;
import com.norralia.gamesdk.view.RegisterLayoutModel;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, checked-change, list-item and IHandleResult callbacks itself, so one
 * onClick dispatches every button by resource id. The view fields are filled by setupView and stay
 * null until it runs.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		IHandleResult {
	
	/**
	 * Message codes for LoginHandler. Several also serve as server result codes compared with
	 * User.getCode(). QUICK_LOGIN_SUCCESS and REGIST_SUCCESS share the value 2, which as a message
	 * code lands in the handler's plain failure-toast case.
	 */
	private static final int LOGIN_AUTO_SUCCESS = 0X005;
	private static final int FIND_PWD_SUCCESS = 0X022;
	private static final int GET_SMSCODE_FAILED = 0X021;
	protected static final int EMPTY_USER_LIST = 0X099;
	protected static final int BINDING_EXCEPTION = 0X32;
	protected static final int BINDING_RESULT = 0X30;//绑定返回结果
	private static final int GET_SMSCODE_SUCCESS = 0X020;
	protected static final int OPENLOGINSUCCESS = 0X000f;
	protected static final int SENDCODESUCCESS=0X81;
	protected static final int SENDCODERESULT=0X80;//验证码返回结果
	protected static final int SENDOAUTHRESULT=0X85;//openid下发返回结果
	public static final int QUICK_LOGIN_SUCCESS = 0X002;
	public static final int LOGIN_SUCCESS = 0X001;
	private static final int REGIST_SUCCESS = 0X002;
	public static final int BINGDING_SUCCESS = 0X000d;
	protected static final String TAG = "LoginActivity";
	/**
	 * These two values are used both as handler message codes (8 for the change-password result,
	 * 16 for the quick-login result) and as request codes checked in onActivityResult.
	 */
	private static final int FIND_CUSTOMER_REQUEST_CODE = 8;
	private static final int FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE = 16;
	/**设置号码选项*/
	private static final int PASSWORD_TYPE = 0;
	/**
	 * loginType values: PASSWORD_TYPE (0) sends the typed password, and SIGN_TYPE (1) logs in from
	 * stored account data while the password field only holds the ****** placeholder. QUICK_LOGIN
	 * (2) is used as a registerType value.
	 */
	private static final int SIGN_TYPE = 1;
	private static final int QUICK_LOGIN = 2;
	/** 注册用户 */
	private static final int REGISET_OF_USER =3;
	//腾讯QQ
	public static final String SCOPE_USERINFO = "get_simple_userinfo,add_topic";
	public static final String PARAMS = "params";
	public static final String REDIRECT_URL = "redirect_url";
	public static final String URL = "customer_url";
	public static final String HEAD_URL = "deposit_head_url";
	/**
	 * Name of the SharedPreferences file where QQ and WeChat tokens are kept by BaseUiListener and
	 * sendOAuth.
	 */
	public static final String CONFIG = "config";//config名称
	/**
	 * Static, so it is shared by every instance; it is set true in init and false in onDestroy.
	 */
	public static boolean isActivity = false;
	/**
	 * Filled in the LOGIN_SUCCESS case before the user's name is blanked for the callback, so it
	 * keeps the real name.
	 */
	public static String qianyouUserName = "";
	public static final float button_textsize = 28.76f;
	public static final float textsize3 = 22f;
	public static final float title_textsize = 30f;
	public static final float input_textsize = 24.96f;
	/** TopSDK版本内部的类方法出口 */
	private static ITopSDKEventsListener lastCallBack;
	/**
	 * Holds the requestCode given to login() and is sent back as the event code. Inside
	 * onActivityResult the parameter of the same name shadows it.
	 */
	private static int resultCode;
	/**
	 * Static and replaced on every init. It is built with this activity's handler, so the manager
	 * can post to it.
	 */
	static UserManager userManager;
	private UserListAdapter adapter;
	AlertDialog alertDialog;
	Button btn_binding_phone_binding;
	Button btn_binding_phone_latter;
	Button btn_binding_phone_send_sms;
	Button btn_customer_back;
	Button btn_findpass_back;
	Button btn_findpass_customer;
	Button btn_findpass_ok;
	Button btn_login;
	Button btn_login_changepassword_click;
	Button btn_login_customer;
	Button btn_login_findpass;
	Button btn_login_losspassword;
	Button btn_login_losspassword_click;
	Button btn_login_password_icon;
	Button btn_login_showList;
	Button btn_login_showList_click;
	Button btn_login_user_icon;
	Button btn_register;
	Button btn_register_back;
	Button btn_register_by_phone;
	Button btn_registerbp_back;
	Button btn_registerbp_by_username;
	Button btn_registerbp_confirm;
	Button btn_registerbp_send_sms;
	Button btn_to_register;
	CheckBox cb_register_agreement;
	CheckBox cb_remember_password;
	Context context;
	CustomerService customerService;
	DialogUtil dialogUtil;
	ChangePasswordDialog dlog;
	EditText et_binding_phone_input_phone;
	EditText et_binding_phone_input_sms;
	EditText et_findpass_input_phone;
	EditText et_findpass_input_username;
	EditText et_login_input_pass;
	EditText et_login_input_username;
	EditText et_register_input_pass;
	EditText et_register_input_username;
	EditText et_registerbp_input_pass;
	EditText et_registerbp_input_sms;
	EditText et_registerbp_phone;
	ImageLoader imageLoader;
	RelativeLayout ll_binding_phone;
	RelativeLayout ll_customer;
	RelativeLayout ll_findpass;
	RelativeLayout ll_login;
	RelativeLayout ll_register;
	RelativeLayout ll_register_by_phone;
	ListView lv_userlist;
	/**
	 * Account names shown in the history list. The loader thread replaces the list, and the UI
	 * thread reads it when the list or an item is clicked.
	 */
	ArrayList<String> names;
	/**
	 * Set by checkUpInputDataIsLegal and then read by the thread in forgetPassword, so the check
	 * must run first.
	 */
	String phoneNum;
	Button ppgame_sdk_oauth_qq_button;
	Button ppgame_sdk_oauth_wechat_button;
	RelativeLayout rl_customer_root;
	private TextView text_back2login;
	TextView text_registerbp_back2login;
	private TextView text_registerp_back2login;
	TextView tv_customer_email;
	TextView tv_customer_number;
	TextView tv_customer_talk_to;
	TextView tv_customer_visit_web;
	TextView tv_to_findpass;
	/**
	 * Set by checkUpInputDataIsLegal, together with phoneNum, for forgetPassword.
	 */
	String userName;
	View v_user_list_input_username_background;
	private Boolean isOnclick = false;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage always runs
	 * on the UI thread even when background threads post to it.
	 */
	Handler handler = new LoginHandler();
	/**
	 * Starts as PASSWORD_TYPE. It switches to SIGN_TYPE when a stored account is prefilled, and
	 * back to PASSWORD_TYPE when the user edits the name or touches the password field.
	 */
	int loginType = 0;
	/**
	 * Picks the branch of the register-confirm click. It is forced to QUICK_LOGIN there when the
	 * fields differ from the stored user, and reset to 0 by a successful quick login.
	 */
	int registerType = 0;
	UsernameInputTextWatcherListener usernameInputListener = new UsernameInputTextWatcherListener();
	IWXAPI iwxapi;
	
	/**
	 * Order matters: init creates dialogUtil, userManager and mSharePreUtil, which setupView and
	 * addListener use. The view fields must exist before listeners attach. Both getSdkRuntimeConf
	 * and loadUser then start background work that shares one loading dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setupView();
		addListener();
		ActivityUtil.getInstance().addActivity("loginactivity", this);
		start=System.currentTimeMillis();
		getSdkRuntimeConf();
		loadUser();
	}

	/**
	 * Sets up the helpers that the other methods rely on, and registers the WeChat API with the
	 * app id read from the manifest meta-data.
	 */
	private void init() {
		context = this;
		dialogUtil = new DialogUtil(context);
		userManager = new UserManager(context, handler);
		mSharePreUtil = new SharePreUtil(context);
		imageLoader = new ImageLoader(context);
		isActivity = true;
		ScreenSetting.init(context);
		// getString returns null if the meta-data key is absent, and that null is then passed to
		// createWXAPI and registerApp.
		String appid = ApplicationHelper.getMetaData(context).getString("com_obmebex_weixin_appId");
		System.out.println("appid: "+appid);
		iwxapi = WXAPIFactory.createWXAPI(this, appid);
		iwxapi.registerApp(appid);
		
		DownloadManager.onDestory(this);
	}

	/** 界面布局 */
	private void setupView() {
		// The layout has to be set before findViewByName can resolve any of the panels below.
		setContentView(findLayoutIdByName("ppgame_sdk_activity_login"));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		System.out.println("H:" + dm.heightPixels + "  W" + dm.widthPixels);

		// Each set*View builds a layout model for one panel and copies its child views into this
		// activity's fields.
		setLoginView(dm);
		setRegisterByPhoneView(dm);
		setRegisterView(dm);
		setFindPasswordView(dm);
		setBindingPhoneView(dm);
		setCustomerServiceView(dm);
	}

	/**
	 * Copies the login panel's widgets into fields and restores the remember-password checkbox
	 * from stored preferences.
	 */
	private void setLoginView(DisplayMetrics dm) {
		ll_login = (RelativeLayout) findViewByName("ll_login");
		// If the panel is missing, only a toast is shown and every login field stays null.
		if (ll_login == null) {
			Toast.makeText(context, "当前的对象不存在", 1000).show();
		} else {
			LoginLayoutModel loginLayoutModel = new LoginLayoutModel(context,
					ll_login, dm);
			btn_login_password_icon = loginLayoutModel.btn_login_password_icon;
			btn_login_user_icon = loginLayoutModel.btn_login_user_icon;
			// The user icon starts highlighted because the username field has initial focus;
			// hightLightIcon moves the highlight later.
			btn_login_user_icon.setPressed(true);
			cb_remember_password  = loginLayoutModel.cb_remember_password;
			v_user_list_input_username_background = loginLayoutModel.v_user_list_input_username_background;
			lv_userlist = loginLayoutModel.lv_userlist;
			tv_to_findpass = loginLayoutModel.tv_to_findpass;
			btn_login = loginLayoutModel.btn_login;
			btn_to_register = loginLayoutModel.btn_to_register;
			btn_login_showList = loginLayoutModel.btn_login_showList;
			btn_login_showList_click = loginLayoutModel. btn_login_showList_click;
			btn_login_losspassword = loginLayoutModel.btn_login_losspassword;
			btn_login_losspassword_click = loginLayoutModel.btn_login_losspassword_click;
			btn_login_changepassword_click = loginLayoutModel.btn_login_changepassword_click;
			et_login_input_username =  loginLayoutModel.et_login_input_username;
			et_login_input_pass =  loginLayoutModel.et_login_input_pass;
			btn_login_customer = loginLayoutModel.btn_login_customer;
			btn_login_findpass = loginLayoutModel.btn_login_findpass;
			ppgame_sdk_oauth_wechat_button = loginLayoutModel.ppgame_sdk_oauth_wechat_button;
			ppgame_sdk_oauth_qq_button = loginLayoutModel.ppgame_sdk_oauth_qq_button;
			// Created here so that onActivityResult can pass QQ login results to it.
			loginListener = new BaseUiListener();
			//读取保存的记住密码状态
			boolean isRemember = mSharePreUtil.getRememberPassword();
			if(isRemember){
				cb_remember_password.setChecked(true);
			}
		}
	}

	/**
	 * Wires the phone-registration panel (phone, SMS code, password) into fields.
	 */
	private void setRegisterByPhoneView(DisplayMetrics dm) {
		ll_register_by_phone = (RelativeLayout) findViewByName("ll_register_by_phone");
		RegisterByPhoneLayoutModel rlm = new RegisterByPhoneLayoutModel(context,ll_register_by_phone,dm);
		btn_registerbp_by_username = rlm.btn_registerbp_by_username;
		btn_registerbp_back = rlm.btn_registerbp_back;
		text_registerp_back2login = rlm.text_registerp_back2login;
		et_registerbp_phone = rlm.et_registerbp_phone;
		et_registerbp_input_sms = rlm.et_registerbp_input_sms;
		et_registerbp_input_pass = rlm.et_registerbp_input_pass;
		btn_registerbp_confirm = rlm.btn_registerbp_confirm;
		btn_registerbp_send_sms = rlm.btn_registerbp_send_sms;
	}
	
	/**
	 * Wires the phone-binding panel, which is shown after a login whose user has not bound a
	 * phone.
	 */
	private void setBindingPhoneView(DisplayMetrics dm){
		ll_binding_phone = (RelativeLayout) findViewByName("ll_binding_phone");
		BindingPhoneLayoutModel blm = new BindingPhoneLayoutModel(context,
				ll_binding_phone, dm);
		et_binding_phone_input_phone = blm.et_binding_phone_input_phone;
		et_binding_phone_input_sms = blm.et_binding_phone_input_sms;
		btn_binding_phone_binding = blm.btn_binding_phone_binding;
		btn_binding_phone_latter = blm.btn_binding_phone_latter;
		btn_binding_phone_send_sms = blm.btn_binding_phone_send_sms;
	}
	
	/**
	 * Wires the username-registration panel, which also shows the credentials generated by a quick
	 * login.
	 */
	private void setRegisterView(DisplayMetrics dm) {
		ll_register = (RelativeLayout) findViewByName("ll_register");
		RegisterLayoutModel registerLayoutModel = new RegisterLayoutModel(
				context, ll_register, dm);
		et_register_input_username = registerLayoutModel.et_register_input_username;
		et_register_input_pass = registerLayoutModel.et_register_input_pass;
		cb_register_agreement = registerLayoutModel.cb_register_agreement;
		btn_register = registerLayoutModel.btn_register_confirm;
		btn_register_back = registerLayoutModel.btn_register_back;
		text_back2login = registerLayoutModel.text_back2login;
		//跳转至新用户注册界面
		btn_register_by_phone = registerLayoutModel.btn_register_by_phone;
	}

	/**
	 * Wires the password-recovery panel, whose inputs checkUpInputDataIsLegal reads.
	 */
	private void setFindPasswordView(DisplayMetrics dm) {
		ll_findpass = (RelativeLayout) findViewByName("ll_findpass");
		FindPasswordLayoutModel findPasswordLayoutModel = new FindPasswordLayoutModel(
				context, ll_findpass, dm);
		btn_findpass_ok = findPasswordLayoutModel.btn_findpass_ok;
		btn_findpass_back = findPasswordLayoutModel.btn_findpass_back;
		text_registerbp_back2login = findPasswordLayoutModel.text_registerbp_back2login;
		et_findpass_input_username = findPasswordLayoutModel.et_findpass_input_username;
		et_findpass_input_phone = findPasswordLayoutModel.et_findpass_input_phone;
		et_findpass_input_username = findPasswordLayoutModel.et_findpass_input_username;
		btn_findpass_customer = findPasswordLayoutModel.btn_findpass_customer;
	}

	/**
	 * Wires the customer-service panel and fills its texts only if customerService is already
	 * known.
	 */
	private void setCustomerServiceView(DisplayMetrics dm) {
		ll_customer = (RelativeLayout) findViewByName("ll_customer");
		CustomerServiceLayoutModel customerServiceLayoutModel = new CustomerServiceLayoutModel(
				context, ll_customer, dm);
		tv_customer_talk_to = customerServiceLayoutModel.tv_customer_talk_to;
		tv_customer_email = customerServiceLayoutModel.tv_customer_email;
		tv_customer_visit_web = customerServiceLayoutModel.tv_customer_visit_web;
		tv_customer_number = customerServiceLayoutModel.tv_customer_number;
		btn_customer_back = customerServiceLayoutModel.btn_customer_back;
		if (customerService != null) {
			setCustomerData();
		}
	}

	// 显示登陆页面
	private void showLoginView() {
		// Shows only the login panel and clears the recovery and registration inputs. The binding
		// panel's visibility is left as it was.
		ll_login.setVisibility(View.VISIBLE);
		ll_findpass.setVisibility(View.GONE);
		ll_register.setVisibility(View.GONE);
		ll_register_by_phone.setVisibility(View.GONE);
		ll_customer.setVisibility(View.GONE);
		et_findpass_input_phone.setText("");
		et_findpass_input_username.setText("");
		et_register_input_pass.setText("");
		et_register_input_username.setText("");
		btn_login_showList.setPressed(false);
		btn_login_losspassword.setPressed(false);
		btn_login_password_icon.setPressed(false);
	}
	
	//显示新用户注册界面
	private void showRegisterByPhoneView(){
		// Shows only the phone-registration panel among login, registration, recovery and customer
		// service.
		ll_login.setVisibility(View.GONE);
		ll_register_by_phone.setVisibility(View.VISIBLE);
		ll_register.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.GONE);
		ll_register.setVisibility(View.GONE);
		ll_customer.setVisibility(View.GONE);
	}
	
	//老用户注册界面
	private void showRegisterView(){
		// Shows the username-registration panel. The customer and binding panels keep their
		// current visibility.
		ll_login.setVisibility(View.GONE);
		ll_register_by_phone.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.GONE);
		ll_register.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the binding panel. The back key is ignored while this panel is showing (see
	 * onKeyDown).
	 */
	private void showBindingPhoneView(){
		ll_login.setVisibility(View.GONE);
		ll_register_by_phone.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.GONE);
		ll_register.setVisibility(View.GONE);
		ll_binding_phone.setVisibility(View.VISIBLE);
	}

	/**
	 * Swaps the login and customer panels for recovery. It is reused by the back key when customer
	 * service was opened from recovery.
	 */
	private void setFindpassView() {
		ll_login.setVisibility(View.GONE);
		ll_customer.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.VISIBLE);
	}

	/**
	 * Must run after setupView, because every field dereferenced here is assigned there. All
	 * buttons share this activity as listener, and onClick tells them apart by id.
	 */
	private void addListener() {
		et_login_input_username.addTextChangedListener(usernameInputListener);
		// The same touch listener on both fields moves the icon highlight, and for the password
		// field it also drops the ****** placeholder.
		et_login_input_username.setOnTouchListener(new MyTouchListener());
		et_login_input_pass.setOnTouchListener(new MyTouchListener());
		btn_login_customer.setOnClickListener(this);
		btn_login_losspassword_click.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_to_register.setOnClickListener(this);
		btn_login_showList_click.setOnClickListener(this);
		btn_login_findpass.setOnClickListener(this);
		btn_login_changepassword_click.setOnClickListener(this);
		lv_userlist.setOnItemClickListener(this);
		btn_findpass_ok.setOnClickListener(this);
		btn_findpass_back.setOnClickListener(this);
		text_registerbp_back2login.setOnClickListener(this);
		btn_findpass_customer.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_register_back.setOnClickListener(this);
		text_back2login.setOnClickListener(this);
		cb_register_agreement.setOnClickListener(this);
		//老用户注册
		btn_registerbp_by_username.setOnClickListener(this);
		//新用户注册
		btn_register_by_phone.setOnClickListener(this);
		btn_registerbp_back.setOnClickListener(this);
		text_registerp_back2login.setOnClickListener(this);
		btn_registerbp_confirm.setOnClickListener(this);
		btn_registerbp_send_sms.setOnClickListener(this);
		btn_binding_phone_binding.setOnClickListener(this);
		btn_binding_phone_latter.setOnClickListener(this);
		btn_binding_phone_send_sms.setOnClickListener(this);
		btn_customer_back.setOnClickListener(this);
		tv_customer_visit_web.setOnClickListener(this);
	}

	/**
	 * 判断香港手机号是否复合正则表达式规定的格式
	 * @param phoneNum
	 * @return boolean flag
	 * @throws PatternSyntaxException
	 */
	public static boolean isHKPhoneLegal(String phoneNum)
	throws PatternSyntaxException{
		// Accepts exactly eight digits starting with 5, 6, 8 or 9: "61234567" passes, while
		// "41234567" and the seven-digit "6123456" fail. A null phoneNum throws on matches.
		boolean flag = false;
		String phoneNumRegex = "^(5|6|8|9)\\d{7}$";
		if(phoneNum.matches(phoneNumRegex)){
			flag = true;
		}
		return flag;
	}
	
	/*
	 * 发送验证码之前检查填写的参数是否合法
	 */
	private boolean checkUpInputDataIsLegal() throws PatternSyntaxException{
		// Validates the recovery inputs in order (username, phone present, phone format) and
		// toasts the first problem. It also stores the trimmed values in the userName and phoneNum
		// fields that forgetPassword sends.
		boolean legal = false;
		userName = et_findpass_input_username.getText().toString().trim();
		if (StringUtil.isEmpty(userName)) {
			Toasts.makeTextLong(context,
					context.getString(RHelper.getStringResIDByName(context,
							"ppgame_sdk_text_no_username")));
		} else {
			phoneNum = et_findpass_input_phone.getText().toString().trim();
			if (StringUtil.isEmpty(phoneNum)) {
				Toasts.makeTextLong(
						context,
						context.getString(RHelper.getStringResIDByName(context,
								"ppgame_sdk_tv_findpass_tips_phonenum_can_not_be_null")));
			} else {
				if(!ValidateUtil.isPhoneNumEqualsRegex(phoneNum)){
					Log.e("ERROR", "============ phone num error1 ===="+phoneNum);
					Toasts.makeText(context, RHelper.getStringResIDByName(context, "ppgame_sdk_tv_findpass_tips_phonenum_illegal"));
				}else{
					legal = true;
				}
			}
		}
		return legal;
	}

	/**
	 * Loads the customer-service data from stored preferences on first use, then fills the four
	 * text views by merging each string resource with its value.
	 */
	private void setCustomerData() {
		if (customerService == null) {
			customerService = mSharePreUtil.getCustomerService();
		}
		tv_customer_talk_to.setText(findtAndMergeString(
				"ppgame_sdk_tv_customer_talk_to", customerService.serviceQQ));
		tv_customer_email.setText(findtAndMergeString(
				"ppgame_sdk_tv_customer_email", customerService.serviceEmail));
		tv_customer_visit_web.setText(findtAndMergeString(
				"ppgame_sdk_tv_customer_visit_web",
				customerService.officialSite));
		tv_customer_number.setText(findtAndMergeString(
				"ppgame_sdk_tv_customer_number", customerService.serviceTel));
	}

	/**
	 * Moves the pressed highlight to the icon of whichever login field was touched; other views
	 * leave the icons unchanged.
	 */
	public void hightLightIcon(View v) {
		if (v == et_login_input_username) {
			btn_login_user_icon.setPressed(true);
			btn_login_password_icon.setPressed(false);
		} else if (v == et_login_input_pass) {
			btn_login_user_icon.setPressed(false);
			btn_login_password_icon.setPressed(true);
		}
	}
	
	/**
	 * Requests a password reset for userName and phoneNum on a background thread. Server code
	 * "7008" with a non-empty message posts FIND_PWD_SUCCESS; any other case posts
	 * GET_SMSCODE_FAILED with a text; a null response posts 3 (timeout).
	 */
	private void forgetPassword() {
		dialogUtil.showLoadingDialod("");
		new Thread() {
			@Override
			public void run() {
				JSONObject jsonObject = userManager.findPassword(userName,
						phoneNum);
				if (jsonObject != null) {
					Message msg = Message.obtain();
					// Defaults to failure; only the "7008" branch below changes it.
					msg.what = GET_SMSCODE_FAILED;
					SmsCodeResult result = new SmsCodeResult(jsonObject);
					String code = result.getCode();
					String message = result.getMessage();
					// An empty message counts as failure even when the code is "7008". For
					// example, code "7008" with message "" still posts GET_SMSCODE_FAILED with the
					// generic text.
					if (!StringUtil.isEmpty(message)) {
						if ("7008".equals(code)) {
							msg.what = FIND_PWD_SUCCESS;
						} else {
							msg.obj = message;
						}
					} else {
						msg.obj = "请求失败，请稍后再试";
					}
					handler.sendMessage(msg);
				} else {
					// Code 3 makes the handler show the timeout string.
					handler.sendEmptyMessage(3);
				}

				dialogUtil.dismissDialod();
			}
		}.start();
	}

	/**
	 * Registers on a background thread with its own UserManager. On result code REGIST_SUCCESS (2)
	 * the account is persisted and remembered as the current name, and message 4 is posted, which
	 * makes the handler toast and then sign in with that name. Any other code posts
	 * LOGIN_AUTO_SUCCESS (5), which only toasts the server message. A null response posts 3.
	 */
	void register(final String username, final String password) {
		if (username != null && password != null) {
			dialogUtil.showLoadingDialod();
			new Thread(new Runnable() {
				@Override
				public void run() {
					UserManager userManager = new UserManager(context, handler);
					JSONObject result = userManager.register(username, password);
					if (result != null) {
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();
						// 返回数据
						User user = userManager.parseJSON(result);
						// Persists the new account the same way a login does: user-manager
						// storage, the current name, the auto-login flag, UserDeclare, and an SD
						// card copy when a card is available.
						if (user != null && user.getCode() == REGIST_SUCCESS) {
							UserDeclare.visitList = true;
							userManager.saveDataToXML(result, username);
							OtherManager.rememberCurrentUserName(context,
									username);
							OtherManager.setAuto(context, true);
							UserDeclare.setUser(user);
							UserDeclare.saveUserToSP(context, result);
							// An SD card write failure is only printed, so registration still
							// counts as successful.
							if (FileUtils.checkSDCard()) {
								SDCardUtil sdCardUtil = new SDCardUtil();
								try {
									sdCardUtil.saveDataBySDCard(result, user.getUsername());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// Message 4 is handled with loginBySgin(getCurrentName), so
							// rememberCurrentUserName above must run before this message is
							// posted.
							msg.what = 4;
						} else {
							msg.what = LOGIN_AUTO_SUCCESS;
						}
						bundle.putSerializable("user", user);
						msg.setData(bundle);
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			}).start();
		}else{
			Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context, "text_input_error")));
		}
	}
	
	/**
	 * Binds a quick-login account to a chosen username and password. On BINGDING_SUCCESS (13) it
	 * persists the new account, clears the quick-login record, keeps the server and role values of
	 * the previously stored user, and posts 4 so the handler signs in. A different code posts 2,
	 * and an unparsable response posts 3.
	 */
	private void bingdingQuickLoginRequest(final String username,final String password,final String quickLoginUsername){
		dialogUtil.showLoadingDialod();
		final Message message = new Message();
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = userManager.bindingQuickLoginData(username, password, quickLoginUsername);
				User user = userManager.parseJSON(jsonObject);
				if(user != null){
					Bundle data = new Bundle();
					data.putSerializable("user", user);
					message.setData(data);
					if(user.getCode() == BINGDING_SUCCESS){
						userManager.saveDataToXML(jsonObject, username);
						SDCardUtil sdCardUtil = new SDCardUtil();
						sdCardUtil.saveDataBySDCard(jsonObject, username);
						userManager.saveQuickLoginData(null, true);
						OtherManager.rememberCurrentUserName(context, username);
						// The previous user's server id, role id and role name are copied onto the
						// new user before it replaces that user in UserDeclare.
						user.setServerid(UserDeclare.getUser(context).getServerid());
						user.setRoleid(UserDeclare.getUser(context).getRoleid());
						user.setRolename(UserDeclare.getUser(context).getRolename());
						UserDeclare.setUser(user);
						UserDeclare.saveUserToSP(context, jsonObject);
						message.what = 4;
					}else {
						// REGIST_SUCCESS is 2 here, which the handler treats as a failure that
						// toasts user.getMessage().
						message.what = REGIST_SUCCESS;
					}
				}else{
					message.what = 3;
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	
	// 用户注册数据
	void quickLogin(final JSONObject result) {
		// Runs on the quickLoginRequest thread. On code QUICK_LOGIN_SUCCESS (2) it persists the
		// generated account and posts FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE (16), which opens the
		// registration panel prefilled with the generated name and password. Another code posts 5
		// (toast), and a null result posts 3.
		Message msg = new Message();
		if (result != null) {
			Bundle bundle = new Bundle();
			User user = userManager.parseJSON(result);
			// currentUser is set before the code check, so it also holds a failed result.
			UserManager.currentUser = user;
			bundle.putSerializable("user", user);
			msg.setData(bundle);
			if (user != null && user.getCode() == QUICK_LOGIN_SUCCESS) {
				UserDeclare.visitList = true;
				userManager.saveDataToXML(result, user.getUsername());
				OtherManager.rememberCurrentUserName(context,
						user.getUsername());
				OtherManager.setAuto(context, true);
				UserDeclare.setUser(user);
				UserDeclare.saveUserToSP(context, result);
				// Resetting to PASSWORD_TYPE lets the next register-confirm with unchanged
				// prefilled values log in instead of registering again.
				registerType = 0;
				msg.what = FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE;
			} else {
				msg.what = LOGIN_AUTO_SUCCESS;
			}
		} else {
			msg.what = 3;
		}

		handler.sendMessage(msg);
	}

	/**
	 * Each flag is set by one of the two startup threads, and whichever thread finishes second
	 * closes the loading dialog. volatile makes each thread see the other's write.
	 */
	volatile boolean isgetSdkRuntimeConfFinish = false , isLoadUserFinish = false;
	SDCardUtil sdCardUtil;
	SharePreUtil mSharePreUtil;
	User tempUser;
	long start;
	/**
	 * Collects saved account names on a background thread and fills the username field on the UI
	 * thread. The SD card and user-manager lists are read on the calling thread before the worker
	 * starts.
	 */
	void loadUser() {
		dialogUtil.showLoadingDialod();
		sdCardUtil = new SDCardUtil();
		final ArrayList<String> sdLists = sdCardUtil.getAllName(context);
		final ArrayList<String> sharepreLists = userManager.getSavaUserNames();
		new Thread() {
			@Override
			public void run() {
				// 首先循环 文件 sdcard
				for (String sharepreName : sharepreLists) {
					for (String fileName : sdLists) {
						if (!sharepreName.equals(fileName)) {
							try {
								String jsonString = sdCardUtil
										.getJsonByName(fileName);
								if (jsonString != null) {
									JSONObject json = new JSONObject(jsonString);
									User user = userManager.parseJSON(json);
									// 判断是否绑定过该账号
									String bindUserName = user.getBind_username();
									// A bound account's data is stored under the bound username
									// rather than its own.
									if (bindUserName != null
											&& !bindUserName.equals("")) {
										userManager.saveDataToXML(json,
												bindUserName);
									} else {
										userManager.saveDataToXML(json,
												user.getUsername());
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A parse error sets the load flag early and may close the dialog;
								// the loop still goes on.
								isLoadUserFinish = true;
								if (isgetSdkRuntimeConfFinish
										&& isLoadUserFinish) {
									dialogUtil.dismissDialod();
								}
							}
						}
					}
				}
				// 如果SharedPreferences的文件里面的用户数据为0,则加载上次登陆的用户
				if (sharepreLists.size() == 0) {
					// With no saved names, the SD card list becomes the history. With neither
					// source, EMPTY_USER_LIST is posted; it has no case of its own, but the
					// handler's opening dismiss still closes the dialog.
					if (sdLists != null && sdLists.size() > 0) {
						ArrayList<String> temp = new ArrayList<String>();
						// Filtering works on a copy, so removing third-party-login accounts does
						// not disturb the loop over sdLists.
						temp.addAll(sdLists);
						try {
							// 遍历sdcard中的目录 过滤出非第三方登录的用户
							for (String sdname : sdLists) {
								String jsonString = sdCardUtil.getJsonByName(sdname);
								if (jsonString != null) {
									JSONObject jsonObject = null;
									jsonObject = new JSONObject(jsonString);
									if (jsonObject != null) {
										JSONObject jsonData = jsonObject.optJSONObject("data");
										if (jsonData != null) {
											boolean isOauth = jsonData.optBoolean("isOauth", false);
											// Accounts whose data has isOauth true (set by
											// openLoginWithType) are dropped from the history by
											// their data username and are not re-saved.
											if (isOauth) {
												temp.remove(jsonData.optString("username", ""));
												continue;
											}
										}
									}
									JSONObject json = new JSONObject(jsonString);
									User user = userManager.parseJSON(json);
									// 判断是否是第三方登录过的用户
									boolean isOauth = user.isOauth();
									if (isOauth) {
										names.remove(user.getUsername());
									}
									// 判断是否绑定过该账号
									String bindUserName = user
											.getBind_username();
									if (bindUserName != null
											&& !bindUserName.equals("")) {
										userManager.saveDataToXML(json,bindUserName);
									} else {
										userManager.saveDataToXML(json,user.getUsername());
									}
								}
							}
							// names only becomes the filtered list after the whole loop has
							// finished.
							names = temp;
						} catch (JSONException e) {
							e.printStackTrace();
							names = temp;
							isLoadUserFinish = true;
							if (isgetSdkRuntimeConfFinish
									&& isLoadUserFinish) {
								dialogUtil.dismissDialod();
							}
						}
						// The preferred name comes from the SD card here, and from the user
						// manager in the other branch.
						currentname = sdCardUtil.getFristNameBySDCard(sdLists,context);
					} else {
						handler.sendEmptyMessage(EMPTY_USER_LIST);
						return;
					}
				} else {
					names = userManager.getSavaUserNames();
					currentname = UserManager.getCurrentName(context);
				}
				// The flag update and the UI work run on the main thread via handler.post.
				handler.post(new Runnable() {
					@Override
					public void run() {
						isLoadUserFinish = true;
						if (isgetSdkRuntimeConfFinish && isLoadUserFinish) {
							dialogUtil.dismissDialod();
						}

						showOrGoneListname(names);

						// Prefers the remembered name when it is in the list, otherwise the first
						// one. For example, names [x, y] with current "y" fill "y", and a current
						// "z" fills "x".
						if (!names.isEmpty()) {
							if (currentname != null
									&& !currentname.equals("")
									&& names.contains(currentname)) {
								cName = currentname;
							} else {
								cName = names.get(0);
							}

							if (cName != null && !cName.equals("")) {
								// The name must be set before the password: setText fires the text
								// watcher, which clears the password and resets loginType to
								// PASSWORD_TYPE. The placeholder and SIGN_TYPE are then applied
								// afterwards.
								et_login_input_username.setText(cName);
								et_login_input_pass.setText("******");
								loginType = SIGN_TYPE;
							}
						}
					}
				});
			}
		}.start();
	}

	String listName, cName, currentname;
	private void showOrGoneListname(ArrayList<String> list) {
		if (list.size() > 1) {
			boolean isteShow = UserDeclare.visitList;
		}
	}

	/**
	 * Fetches the runtime config on a background thread and passes it to parseCof. It then updates
	 * the third-party button visibility on the UI thread and, on another thread, checks the image
	 * URL saved under "image" in the "cof" preferences.
	 */
	private void getSdkRuntimeConf() {
		dialogUtil.showLoadingDialod("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Uses a manager without a handler, so this fetch never posts messages to
				// LoginHandler.
				UserManager manager = new UserManager(context, null);
				final String result = manager.getSdkRuntimeConf();
				manager.parseCof(result);
				mSharePreUtil.setLogger();
				Print.out("getSdkRuntimeConf============" + result);
				// Sets this thread's half of the two-flag dialog handshake with loadUser.
				isgetSdkRuntimeConfFinish = true;
				if (isgetSdkRuntimeConfFinish && isLoadUserFinish) {
					dialogUtil.dismissDialod();
				}
				final String url = getSharedPreferences("cof", Context.MODE_PRIVATE).getString("image", "");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						System.out.println("getSdkRuntimeConf===========++="+result);
						try {
							JSONObject json = new JSONObject(result);
							System.out.println("json ="+json.toString());
							// Missing data, visible_wx or visible_qq keys throw JSONException. As
							// written, every branch, including the catch, leaves both buttons
							// INVISIBLE.
							String visible_wx = json.getJSONObject("data").getString("visible_wx");
							String visible_qq = json.getJSONObject("data").getString("visible_qq");
							System.out.println("getSdkRuntimeConf== visible_wx="+visible_wx);
							System.out.println("getSdkRuntimeConf== visible_qq="+visible_qq);
							if(visible_wx.equals("1")){
								ppgame_sdk_oauth_wechat_button.setVisibility(View.INVISIBLE);
							}else{
								ppgame_sdk_oauth_wechat_button.setVisibility(View.INVISIBLE);
							}
							if(visible_qq.equals("1")){
								ppgame_sdk_oauth_qq_button.setVisibility(View.INVISIBLE);
							}else{
								ppgame_sdk_oauth_qq_button.setVisibility(View.INVISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ppgame_sdk_oauth_qq_button.setVisibility(View.INVISIBLE);
							ppgame_sdk_oauth_wechat_button.setVisibility(View.INVISIBLE);
						}
						
					}
				});
				
				// The image check runs on its own thread after the UI update has been queued.
				new Thread(){
					public void run() {
						imageLoader.isBitmapExit(url);
					};
				}.start();
			}
		}).start();
	}

	/**
	 * Password login on a background thread. loginResult counts server code LOGIN_SUCCESS (1) as
	 * success. Nothing happens if either argument is null.
	 */
	private void login(final String username, final String password) {
		if(username!=null&&password!=null){
			dialogUtil.showLoginingDialod();
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject result = userManager.login(username, password);
					loginResult(userManager, result, LOGIN_SUCCESS, username);
				}
			}).start();
		}
	}
	
	// 签名登陆
	private void loginBySgin(final String username) {
		// Logs in without a password using stored account data: the user manager's copy first,
		// then the SD card JSON. If neither yields a user, auto-login is turned off and the dialog
		// closes without posting a message. Success is measured against code LOGIN_AUTO_SUCCESS
		// (5).
		if (username != null && !username.equals("")) {
			dialogUtil.showLoginingDialod();
			new Thread(new Runnable() {

				@Override
				public void run() {
					User user;
					user = userManager.getUser(context, username);
					if(user==null){
						try {
							// getJsonByName is called on the sdCardUtil field, which loadUser
							// assigns at startup.
							String userData = sdCardUtil.getJsonByName(username);
							if(userData!=null&&!userData.equals("")){
								user = userManager.parseJSON(new JSONObject(userData));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(user == null){
							OtherManager.setAuto(context, false);
							dialogUtil.dismissDialod();
							return;
						}
					}
					JSONObject result = userManager.autoLogin(user);
					loginResult(userManager, result, LOGIN_AUTO_SUCCESS, username);
				}
			}).start();
		}
	}

	// 登录返回结果操作
	void loginResult(UserManager userManager, JSONObject result,
			int succeed, String username) {
		if (result != null) {
			System.out.println("result: " + result);
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			User user = userManager.parseJSON(result);
			UserManager.currentUser = user;
			// For example, a signature login returning code 5 with succeed = 5 posts LOGIN_SUCCESS
			// (1), while code 1 for that same call posts 2.
			if (user != null && user.getCode() == succeed) {
				msg.what = LOGIN_SUCCESS;
				UserDeclare.visitList = true;
				userManager.saveDataToXML(result, username);
				OtherManager.rememberCurrentUserName(context, username);
				OtherManager.setAuto(context, true);
				UserDeclare.setUser(user);
				UserDeclare.saveUserToSP(context, result);
				if (FileUtils.checkSDCard()) {
					// Lazily creates the SD helper, because loadUser may not have assigned it yet.
					if(sdCardUtil==null)sdCardUtil = new SDCardUtil();
					try {
						sdCardUtil.saveDataBySDCard(result, username);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				msg.what = 2;
			}
			bundle.putSerializable("user", user);
			msg.setData(bundle);
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	void complain(String message) {
		Toasts.makeText(context, message);
	}

	private void quickLoginResult() {
		quickLoginRequest();
	}
	
	
	/**
	 * Starts a quick login on a background thread; quickLogin then parses the result and posts a
	 * message from that same thread.
	 */
	private void quickLoginRequest() {
		dialogUtil.showLoadingDialod();
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = userManager.quickLogin();
				Log.e(TAG, "result===== "+result);
				quickLogin(result);
			}
		}).start();
	}
	
	/**
	 * Requests an SMS code for the given phone. Server code "20" posts GET_SMSCODE_SUCCESS and any
	 * other code posts GET_SMSCODE_FAILED; in both cases the server message is shown. A null
	 * response or exception posts the failure text, and the finally block closes the dialog on
	 * every path.
	 */
	private void getVerificationCode(final String phoneNum){
		dialogUtil.showLoadingDialod();
		new Thread(){
			public void run() {
				Message msg = Message.obtain();
				// Preset so that a message is always shown even if no branch below sets one.
				msg.obj = "请求失败，请稍后再试";
				try {
					JSONObject jsonObject = userManager.getSmsCodeForRegister(phoneNum);
					if(jsonObject != null){
						System.out.println("jsonObject:::"+jsonObject);
						msg.what = GET_SMSCODE_FAILED;
						SmsCodeResult result = new SmsCodeResult(jsonObject);
						String code = result.getCode();
						if (!StringUtil.isEmpty(code)) {
							if("20".equals(code)){
								msg.what = GET_SMSCODE_SUCCESS;
							}
							msg.obj = result.getMessage();
						} else {
							msg.obj = "请求失败，请稍后再试";
						}
						handler.sendMessage(msg);
					}else{
						msg.what = GET_SMSCODE_FAILED;
						msg.obj = "获取验证码异常";
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					msg.what = GET_SMSCODE_FAILED;
					msg.obj = "获取验证码异常";
					handler.sendMessage(msg);
					e.printStackTrace();
				} finally{
					dialogUtil.dismissDialod();
				}
			};
		}.start();
	}

	// 外部调用接口
	public static void login(int requestCode, ITopSDKEventsListener callBack,
			Activity activity) {
		// Entry point for callers: stores the callback and the request code in static fields
		// before starting this activity for a result, so later instances report to the most recent
		// caller.
		Intent intent = new Intent(activity, LoginActivity.class);
		lastCallBack = callBack;
		resultCode = requestCode;
		activity.startActivityForResult(intent, requestCode);
	}

	// 登录结果返回
	public static void succeed(Intent data) {
		// Requires login() to have been called first, since it dispatches through the callback
		// stored there.
		lastCallBack.onEventDispatch(resultCode, data);
	}

	private Tencent mTencent;
	private BaseUiListener loginListener;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * Created on the main thread with the activity, so work posted from the push registration
	 * callback runs there.
	 */
	public Handler pushHandler = new Handler();
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(final String registrationId) {
			pushHandler.post(new Runnable() {
				@Override
				public void run() {
					updateStatus();
				}
			});
		}
	};

	private void updateStatus() {
		// Looks up the push registration id through the UmengRegistrar helper.
		UmengRegistrar.getRegistrationId(this);
	}

	/**
	 * Watches the username field. Any change invalidates the ****** placeholder, so the password
	 * is cleared and typed-password login is forced.
	 */
	class UsernameInputTextWatcherListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			et_login_input_pass.setText("");
			if(loginType!=PASSWORD_TYPE){
				loginType = PASSWORD_TYPE;
			}
		}

	}

	/**
	 * Handles every result posted by the request threads, by postResult and by the change-password
	 * dialog, on the UI thread. Each message first closes the loading dialog, then its what code
	 * picks the action.
	 */
	@SuppressLint("HandlerLeak")
	final class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialogUtil.dismissDialod();
			Bundle bundle = msg.getData();
			// Messages sent with sendEmptyMessage or without a bundle give a null user here; the
			// cases that read it assume it was set.
			User user = (User) bundle.getSerializable("user");
			System.err.println("msg.what: " + msg.what);
			if(user != null){
				if(user.getYyUserChannel() != null && !user.getYyUserChannel().equals("")){
					String.valueOf(user.getYyUserChannel());
				}
			}else {
				Log.e("erro", "---------------Login User is null------------");
			}
			
			switch (msg.what) {
			case LOGIN_SUCCESS: {
				boolean isOauth = user.isOauth();
				System.out.println(" 0*001  用户是否绑定了手机="+isOauth);
				System.out.println("user.name==="+user.getUsername());
				String isBindingPhone = user.getBind_phone();
				qianyouUserName = user.getUsername();
				// A bind_phone of "0" on a non-third-party account leads to the binding panel.
				// Otherwise the user, with its username blanked, is passed to the stored callback
				// and the activity finishes.
				if("0".equals(isBindingPhone)&&!isOauth){//true不需要绑定手机
					showBindingPhoneView();
				}else{
					/**进入游戏*/
					Intent intent = new Intent();
					// Blanking changes the shared User object itself; qianyouUserName, set above,
					// keeps the original name.
					user.setUsername("");
					intent.putExtra("user", user);
					if (lastCallBack != null) {
						 lastCallBack.onEventDispatch(resultCode, intent);
						 System.out.println("----**---handleMessage_lastCallBack !");
					}
					finish();
				}
				break;
			}
			// Generic failure: shows the server message of the parsed user.
			case 2:
				complain(user.getMessage());
				break;
			// Code 5 arrives from register or quickLogin with a non-success code and only toasts
			// the server message.
			case LOGIN_AUTO_SUCCESS:
				if(user != null){
					complain(user.getMessage() + " ");
				}
				break;
			case 3:
				complain(context.getString(RHelper.getStringResIDByName(context,
								"ppgame_sdk_text_timeout")));
				break;
			// Follows a successful registration or binding: the new account was just saved as the
			// current name, so a signature login finishes entering the game.
			case 4:
				Toast.makeText(
						context,
						context.getString(RHelper.getStringResIDByName(context,
								"ppgame_sdk_register_of_user_success")), 1000).show();
				loginBySgin(userManager.getCurrentName(context));
				break;
				
			case 6:
				complain(getResources().getString(
								RHelper.getStringResIDByName(context,
										"ppgame_sdk_text_findpass_ok")));
				break;
			case 7:
				complain(user.getMessage());
				break;
			// Change-password success. dlog is only created by the change-password click, which is
			// the only path that opens this dialog.
			case FIND_CUSTOMER_REQUEST_CODE:
				if (user != null) {
					complain(user.getMessage() + " ");
				} else {
					complain("修改密码成功");
				}
				System.out.println("---------- 修改密码成功 ----------");
				dlog.dismiss();
				break;
			case 9:
				if (user != null) {
					complain(user.getMessage() + " ");
				} else {
					complain("修改密码失败 ");
				}
				System.out.println("---------- 修改密码失败 ----------");
				break;
			// Quick-login success shows the generated credentials on the registration panel. The
			// register-confirm click then compares them with the stored user to choose between
			// login and registration.
			case FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE:
				if (user != null) {
					complain(user.getMessage());
					showRegisterView();
					et_register_input_username.setText(user.getUsername());
					et_register_input_pass.setText(user.getPassword());
				}
				break;
			// Both SMS outcomes show the text carried in msg.obj.
			case GET_SMSCODE_SUCCESS:
				Toasts.makeText(context, (String)msg.obj);
				break;
			case GET_SMSCODE_FAILED:
				Toasts.makeText(context, (String)msg.obj);
				break;
			// Password recovery succeeded, so the activity returns to the login panel, which also
			// clears the recovery inputs.
			case FIND_PWD_SUCCESS:
				Toasts.makeText(context, "新密码已通过短信发送到绑定手机，请留意短信");
				showLoginView();
				break;
			//绑定手机
			case BINDING_RESULT: {
				Reslut mResult = (Reslut) msg.obj;
				String code = mResult.getCode();
				// Code "21" marks the phone as bound and passes the stored current user to the
				// callback before finishing. The toast below is still shown in every case.
				if("21".equals(code)){
					UserManager.isPhoneBing = "1";
					User bUser = userManager.getUser(context, userManager.getCurrentName(context));
					Intent intent= new Intent();
					bUser.setUsername("");
					intent.putExtra("user", bUser);
					if (lastCallBack != null) {
						lastCallBack.onEventDispatch(resultCode, intent);
					}
					finish();
				}
				showToast(mResult.getMessage());
				break;
			}
			case BINDING_EXCEPTION:
				// 异常时 obj 为提示文字
				String ecMessage = msg.obj instanceof Reslut ? ((Reslut) msg.obj).getMessage() : (String) msg.obj;
				showToast(ecMessage);
				break;
			//注册老用户
			case SENDCODERESULT:
				// Carries either the server message or the fallback text from
				// sendVerificationCodeForRegister.
				String sMessage = msg.obj instanceof Reslut ? ((Reslut) msg.obj).getMessage() : (String) msg.obj;
				showToast(sMessage);
				break;
			case SENDCODESUCCESS:
				// 注册老用户--这里直接自动注册用户登录
				HashMap<String, String> map = (HashMap<String, String>)msg.obj;
				String username = map.get("username");
				String password = map.get("password");
				if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
					register(username, password);
				}
				break;
				
			case SENDOAUTHRESULT:
				showToast((String)msg.obj);
				break;
			default:
				break;
			}
		
		}
	}

	/**
	 * Records whether customer service was opened from recovery, so its back button and the back
	 * key return to the right panel.
	 */
	boolean isFindpass2Customer = false;
	private boolean isVer = false;

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) throws PatternSyntaxException {
		if (v.getId() == findViewIdByName("tv_to_customer")) {
			startActivity(new Intent(context,
					CustomerServiceActivity.class));
		} else if (v.getId() == findViewIdByName("btn_login_findpass")
				|| v.getId() == findViewIdByName("btn_login_losspassword_click")) {
			// Marks the loss-password button pressed while the recovery panel is open;
			// showLoginView releases it.
			btn_login_losspassword.setPressed(true);
			setFindpassView();
		} else if (v.getId() ==findViewIdByName("btn_login_changepassword_click")){
			System.out.println("=========== change password click ==============");
			// The dialog receives both the handler and this activity (as IHandleResult), so its
			// results come back through LoginHandler.
			dlog = new ChangePasswordDialog(context, ""+ et_login_input_username.getText(), handler,this);
			dlog.show();
		} else if(v.getId() == findViewIdByName("btn_login")){
			String username = et_login_input_username.getText().toString().trim();
			String password = et_login_input_pass.getText().toString().trim();
			// Only PASSWORD_TYPE and SIGN_TYPE have branches; any other loginType value does
			// nothing.
			switch (loginType) {
			case PASSWORD_TYPE:
				if (username != null && !username.equals("")) {
					if (password != null && !password.equals("")) {
						// Usernames are lowercased before login in both branches, so saved names
						// stay in lowercase.
						login(username.toLowerCase(), password);
					} else {
						Toasts.makeText(
								context,
								context.getString(RHelper
										.getStringResIDByName(context,
												"ppgame_sdk_text_no_password")));
					}
				} else {
					Toasts.makeText(
							context,
							context.getString(RHelper.getStringResIDByName(
									context, "ppgame_sdk_text_no_username")));
				}
				break;
			// In signature mode the password field only has to be non-empty (normally the
			// placeholder); its text is never sent.
			case SIGN_TYPE:
				if (password != null && !password.equals("")) {
					loginBySgin(username.toLowerCase());
				} else {
					Toasts.makeText(context, context.getString(RHelper
							.getStringResIDByName(context,
									"ppgame_sdk_text_no_password")));
				}
				break;

			}
		} else if (v.getId() == findViewIdByName("btn_to_register")) { // 快速登录按钮
			quickLoginResult();
		} else if (v.getId() == findViewIdByName("btn_register_confirm")) {
			String username = et_register_input_username.getText().toString().trim();
			String password = et_register_input_pass.getText().toString().trim();
			// If the fields differ from the stored current user, or no user is stored,
			// registration is forced. Unchanged quick-login credentials with registerType 0 log in
			// instead.
			User user = userManager.getUser(context, userManager.getCurrentName(context));
			if(user == null || !username.equals(user.getUsername()) || !password.equals(user.getPassword())){
				registerType = QUICK_LOGIN;
			}
			switch (registerType) {
			case PASSWORD_TYPE:
				if (username != null && !username.equals("")) {
					if (password != null && !password.equals("")) {
						login(username.toLowerCase(), password);
					} else {
						Toasts.makeText(
								context,
								context.getString(RHelper
										.getStringResIDByName(context,
												"ppgame_sdk_text_no_password")));
					}
				} else {
					Toasts.makeText(
							context,
							context.getString(RHelper.getStringResIDByName(
									context, "ppgame_sdk_text_no_username")));
				}
				break;
			case QUICK_LOGIN:
				// Registration checks, in order: username present, password present, password
				// accepted by ValidateUtil.isPasswordLegal. The first failure shows a dialog and
				// stops.
				if (TextUtils.isEmpty(username)) {
					showMessage(context.getString(RHelper
							.getStringResIDByName(context,
									"ppgame_sdk_text_no_username")));
					return;
				}
				if (TextUtils.isEmpty(password)) {
					showMessage(context.getString(RHelper
							.getStringResIDByName(context,
									"ppgame_sdk_text_no_password")));
					return;
				}
				if(!ValidateUtil.isPasswordLegal(password)){
					showMessage(context.getString(RHelper
							.getStringResIDByName(context,
									"ppgame_sdk_text_password_ilegal")));
					return;
				}
				dialogUtil.showLoginingDialod();
				register(username, password);
				break;
			}
		} else if (v.getId() == findViewIdByName("btn_register_back")) {
			showLoginView();
		} else if (v.getId() == findViewIdByName("text_back2login")) {
			showLoginView();
		} else if(v.getId() == findViewIdByName("btn_findpass_ok")){
			if (checkUpInputDataIsLegal()) {//检查参数是否合法，有误将提示
				forgetPassword();
			}
		} else if(v.getId() == findViewIdByName("btn_findpass_back")){
			showLoginView();
		} else if(v.getId() == findViewIdByName("text_registerbp_back2login")){
			showLoginView();
		} else if(v.getId() == findViewIdByName("btn_changepass_back")){
			showLoginView();
		} else if (v.getId() == findViewIdByName("btn_login_showList_click")) {
			// Toggles the history drop-down: a visible list closes, while a hidden one opens only
			// when names has entries. Otherwise a toast reports that there is no history.
			btn_login_showList_click.setBackgroundResource(RHelper.getDrawableResIDByName(
					context, "ppgame_sdk_login_userlist_down_icon"));
			lv_userlist.setVisibility(View.GONE);
			float f = et_login_input_username.getLayoutParams().height;
			if (v_user_list_input_username_background.isShown()) {
				v_user_list_input_username_background.setVisibility(View.GONE);
				lv_userlist.setVisibility(View.GONE);
			} else {
				v_user_list_input_username_background.setVisibility(View.GONE);
				lv_userlist.setVisibility(View.GONE);
				if (names != null && !names.isEmpty()) {
					v_user_list_input_username_background
							.setVisibility(View.VISIBLE);
					lv_userlist.setVisibility(View.VISIBLE);
					DisplayMetrics dm = getResources().getDisplayMetrics();
					// The adapter is created once and then refreshed with the current names list.
					if (adapter == null) {
						adapter = new UserListAdapter(context, names, dm,
								15.0f);
					} else {
						adapter.setUserNameList(names);
					}
					lv_userlist.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					Toasts.makeText(
							context,
							context.getString(RHelper.getStringResIDByName(
									context, "ppgame_sdk_no_history_record")));
					lv_userlist.setVisibility(View.GONE);
					v_user_list_input_username_background
							.setVisibility(View.GONE);
				}
			}
		} else if (v.getId() == findViewIdByName("btn_findpass_customer")) {
			// Opening customer service from recovery sets the flag that back navigation reads.
			isFindpass2Customer = true;
			setCustomerData();
			ll_customer.setVisibility(View.VISIBLE);
			ll_findpass.setVisibility(View.GONE);
		} else if (v.getId() == findViewIdByName("cb_register_agreement")) {
			// Tapping the agreement checkbox opens the agreement URL in a browser.
			DeviceUtils.openUrlByBrowser(context, mSharePreUtil.getAgreementUrl());
		} else if (v.getId() == findViewIdByName("btn_login_customer")) {
			setCustomerData();
			ll_customer.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.GONE);
			isFindpass2Customer = false;
		}else if (v.getId() == findViewIdByName("btn_customer_back")) {
			// Goes back to whichever panel opened customer service.
			if (!isFindpass2Customer) {
				ll_customer.setVisibility(View.GONE);
				ll_login.setVisibility(View.VISIBLE);
			} else {
				ll_customer.setVisibility(View.GONE);
				ll_findpass.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == findViewIdByName("tv_customer_visit_web")) {
			// Relies on customerService having been loaded by setCustomerData when the panel was
			// opened.
			DeviceUtils.openUrlByBrowser(context,	customerService.officialSite);
		} else 
			
		//	--------------- 新版注册 ----------------------
			//老用户注册
			if (v.getId() == findViewIdByName("btn_registerbp_by_username")) {
				showRegisterView();
			}  
			//新用户注册
			else if (v.getId() == findViewIdByName("btn_register_by_phone")) {
				showRegisterByPhoneView();
			}else if(v.getId() == findViewIdByName("btn_registerbp_back")){
				showLoginView();
			}else if(v.getId() == findViewIdByName("text_registerp_back2login")){
				showLoginView();
			}else if (v.getId() == findViewIdByName("btn_registerbp_confirm")) {
				registerByPhone();
			} else if (v.getId() == findViewIdByName("btn_registerbp_send_sms")) {
				// The phone registration's SMS request passes the same empty and format checks as
				// the other phone inputs before getVerificationCode.
				String phone = et_registerbp_phone.getText().toString().trim();
				if(TextUtils.isEmpty(phone)){
					showToast("手机号码不能为空");
				}else if(!ValidateUtil.isPhoneNumEqualsRegex(phone)){
					Log.e("ERROR", "============ phone num error2 ===="+phone);
					showToast("手机号码非法");
				}else{
					getVerificationCode(phone);
				}
			} else if (v.getId() == findViewIdByName("btn_binding_phone_binding")) {
				// Binding needs a valid phone and a non-empty SMS code before sendVerificationCode
				// checks them with the server.
				String phone = et_binding_phone_input_phone.getText().toString().trim();
				if(TextUtils.isEmpty(phone)){
					showToast("手机号码不能为空");
				}else if(!ValidateUtil.isPhoneNumEqualsRegex(phone)){
					Log.e("ERROR", "============ phone num error3 ===="+phone);
					showToast("手机号码非法");
				}else{
					String veriCode = et_binding_phone_input_sms.getText().toString().trim();
					if(TextUtils.isEmpty(veriCode)){
						showToast("请输入验证码");
					}else{
						sendVerificationCode(phone,veriCode);
					}
				}
			} else if (v.getId() == findViewIdByName("btn_binding_phone_latter")) {//以后绑定手机
				// Skipping binding still finishes the login: the stored current user, with its
				// name blanked, goes to the callback.
				User user = userManager.getUser(context, userManager.getCurrentName(context));
				Intent intent= new Intent();
				user.setUsername("");
				intent.putExtra("user", user);
				if (lastCallBack != null) {
					lastCallBack.onEventDispatch(resultCode, intent);
				}
				finish();
			} else if (v.getId() == findViewIdByName("btn_binding_phone_send_sms")) {
				String phone = et_binding_phone_input_phone.getText().toString().trim();
				if(TextUtils.isEmpty(phone)){
					showToast("手机号码不能为空");
				}else if(!ValidateUtil.isPhoneNumEqualsRegex(phone)){
					Log.e("ERROR", "============ phone num error4 ===="+phone);
					showToast("手机号码非法");
				}else{
					getVerificationCode(phone);
				}
				
			}  
	}

	/**
	 * Checks the binding SMS code on a background thread and always posts one message from the
	 * finally block. A parsed response becomes BINDING_RESULT with a Reslut(code, message); an
	 * exception, including a null response, becomes BINDING_EXCEPTION with plain text.
	 */
	private void sendVerificationCode(final String phoneNum, final String veriCode) {
		dialogUtil.showLoadingDialod("");
		new Thread(){
			public void run() {
				Message msg = Message.obtain();
				try {
					JSONObject jsonObject = userManager.valSmsCode(phoneNum, veriCode);
					msg.what = BINDING_RESULT;
					String message = jsonObject.optString("message", "");
					String code = jsonObject.optString("code", "");
					if(StringUtil.isEmpty(message)){
						// The fallback text replaces an empty server message, so the toast in
						// BINDING_RESULT always has something to show.
						message = "绑定手机号码失败，请确认输入的验证码是否正确";
					}
					msg.obj = new Reslut(code, message);
				} catch (Exception e) {
					msg.what = BINDING_EXCEPTION;
					msg.obj = "绑定账号异常";
					e.printStackTrace();
				} finally{
					handler.sendMessage(msg);
					dialogUtil.dismissDialod();
				}
			};
		}.start();
	}
	
	/**
	 * Validates phone, SMS code and password in that order, showing the first problem in a dialog,
	 * and then starts the server check of the SMS code.
	 */
	private void registerByPhone(){
		String phone = et_registerbp_phone.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			showMessage("手机号码不能为空");
		}else if(!ValidateUtil.isPhoneNumEqualsRegex(phone)){
			Log.e("ERROR", "============ phone num error5 ===="+phone);
			showMessage("手机号码非法");
		}else{
			String sms = et_registerbp_input_sms.getText().toString().trim();
			if(TextUtils.isEmpty(sms)){
				showMessage("验证码不能为空");
			}else{
				String password = et_registerbp_input_pass.getText().toString().trim();
				if(TextUtils.isEmpty(password)){
					showMessage("密码不能为空");
				}else if(!ValidateUtil.isPasswordLegal(password)){
					showMessage("密码长度非法");
				}
				else{
					sendVerificationCodeForRegister(phone,sms,password);
				}
			}
		}
	}
	
	/**
	 * Checks the registration SMS code. Code "21" turns the message into SENDCODESUCCESS carrying
	 * the phone as username and the password. Other codes post SENDCODERESULT with the server text
	 * or the fallback text.
	 */
	private void sendVerificationCodeForRegister(final String phoneNum, final String veriCode, final String password) {
		dialogUtil.showLoadingDialod("");
		new Thread(){
			public void run() {
				Message msg = Message.obtain();
				try {
					JSONObject jsonObject = userManager.valSmsCodeForRegister(phoneNum, veriCode);
					System.out.println("jsonObject:" +jsonObject);
					msg.what = SENDCODERESULT;
					String message = jsonObject.optString("message", "");
					String code = jsonObject.optString("code", "");
					if(StringUtil.isEmpty(message)){
						msg.obj = "注册失败，请确认输入的验证码是否正确";
					} else {
						msg.obj = message;
					}
					// For example, code "21" replaces the text in obj with {username: phone,
					// password}, which the handler passes straight to register.
					if(code.equals("21")){
						msg.what = SENDCODESUCCESS;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("username", phoneNum);
						map.put("password", password);
						msg.obj = map;
					}
					
				} catch (Exception e) {
					// An exception posts code 16 with text in obj and no user in the bundle, so
					// that handler case shows nothing.
					msg.what = FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE;
					msg.obj = "绑定账号异常";
					e.printStackTrace();
				} finally{
					handler.sendMessage(msg);
				}
			};
		}.start();
	}
	
	/**
	 * Shows a modal message whose button only closes it.
	 */
	private void showMessage(String message){
		DialogUtil.showDialog(this, message, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivity = false;
		if (dialogUtil != null) {
			dialogUtil.dismissDialod();
		}
	}

	@Override
	protected void onResume() {
		// Each time the activity resumes with the login panel showing, focus and the icon
		// highlight return to the username field.
		if(ll_login.isShown()){
			btn_login_user_icon.setPressed(true);
			btn_login_losspassword.setPressed(false);
			et_login_input_pass.clearFocus();
			et_login_input_username.setFocusable(true);
			et_login_input_username.setFocusableInTouchMode(true);
			et_login_input_username.requestFocus();
		}
		super.onResume();
	}

	class MyTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touching the password field removes the ****** placeholder and switches to
			// typed-password login, so the placeholder is never sent as a password.
			if (v == et_login_input_pass) {
				et_login_input_pass.setText("");
				if(loginType!=PASSWORD_TYPE){
					loginType = PASSWORD_TYPE;
				}
			}
			hightLightIcon(v);
			// Returning false lets the EditText handle the touch normally (focus, cursor,
			// keyboard).
			return false;
		}
	}

	/**
	 * Receives the QQ login result forwarded from onActivityResult. On completion the tokens are
	 * stored and a third-party login is started.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
			System.out.println("onCancel");
		}

		@Override
		public void onComplete(final Object obj) {
			System.out.println("onComplete:");
			final JSONObject jsonObject = (JSONObject) obj;
			
			System.out.println("BaseUiListener_onComplete_jsonObject==="+jsonObject.toString());
			
			// optString returns the key name only when the key is missing; an empty value stays
			// empty and is caught by the check below.
			final String openid = jsonObject.optString("openid", "openid");
			String access_token = jsonObject.optString("access_token", "access_token");
			String expires_in = jsonObject.optString("expires_in", "expires_in");
			
			if (!TextUtils.isEmpty(openid)) {
				SharedPreferencesUtils.saveString(LoginActivity.this, CONFIG, "openid", openid);
				SharedPreferencesUtils.saveString(LoginActivity.this, CONFIG, "access_token", access_token);
				SharedPreferencesUtils.saveString(LoginActivity.this, CONFIG, "expires_in", expires_in);
			}
			// openLoginWithType calls userManager synchronously and posts its own message, so it
			// runs off the main thread like the other requests.
			new Thread() {
				@Override
				public void run() {
					openLoginWithType("qq",openid,jsonObject.toString());//qq登陆
				}
			}.start();
			
			
		}

		@Override
		public void onError(UiError error) {
			System.out.println("---BaseUiListener------onError--");

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 200 with a "name" extra prefills that account for signature login, setting
		// the name before the placeholder and SIGN_TYPE for the same reason as in loadUser.
		if (resultCode == 200) {
			String name = data.getStringExtra("name");
			if(name!=null&&!name.equals("")){
				et_login_input_username.setText(name);
				et_login_input_pass.setText("******");
				loginType = SIGN_TYPE;
			}
		} else {
			// QQ 登录返回
			if(requestCode == 11101){
				// Forwards this request code's result to the Tencent library with loginListener,
				// which then calls BaseUiListener.
				Tencent.onActivityResultData(requestCode,resultCode,data,loginListener);	
				System.out.println("data:: "+data);
			}
			// Returning from the screens opened with codes 8 or 16 shows the recovery or login
			// panel again.
			if (requestCode == FIND_CUSTOMER_REQUEST_CODE) {
				ll_findpass.setVisibility(View.VISIBLE);
			}
			if (requestCode == FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE) {
				ll_login.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key handling. While the binding panel is showing, back is consumed and does
		// nothing. For example, with customer service opened from login (flag false) and login
		// hidden, the first test is true and the login panel returns. Other keys go to the default
		// handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!ll_binding_phone.isShown()) {
				if ((!ll_login.isShown() && !isFindpass2Customer)
						|| (!ll_login.isShown() && ll_findpass.isShown())) {
					showLoginView();
				} else if(ll_customer.isShown()&&isFindpass2Customer){
					setFindpassView();
				} else {
					finish();
				}
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/*
	 * 发送微信oauth后台,告诉后台 openid---access_token
	 */
	public void sendOAuth(final String code){
		// WeChat login on a background thread. It uses the cached token JSON stored under the app
		// id, or else exchanges the code. It checks the token, refreshing and caching it when the
		// check fails, then fetches the user info and passes it to openLoginWithType. Each failure
		// posts SENDOAUTHRESULT with text.
		dialogUtil.showLoadingDialod();
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = SENDOAUTHRESULT;
				msg.obj = "登录失败";
				try {
					// The cache key is the WeChat app id, inside the CONFIG preferences file.
					String info = SharedPreferencesUtils.getString(context, CONFIG, WeChatUtil.getAppid(context));
					JSONObject jb;
					if (TextUtils.isEmpty(info)) {
							JSONObject jo = WeChatUtil.getAccessToken(context, code);
							if(TextUtils.isEmpty(jo.toString())){
								handler.sendMessage(msg);
								return;
							}
							jb = jo;
					}else{
						jb = new JSONObject(info);
					}
					String access_token = jb.optString("access_token","");
					String openid = jb.optString("openid","");
					if(!TextUtils.isEmpty(access_token)){
						// An invalid token is refreshed with the cached refresh_token. Only a
						// refresh response without errcode replaces the cache and the token
						// values.
						boolean isValid = WeChatUtil.auth(context,access_token,openid);//验证access_token是否过期
						if(!isValid){
							String result = WeChatUtil.refreshToken(context, jb.optString("refresh_token", "refresh_token"));//获取最新的access_token
							if(TextUtils.isEmpty(result)){
								handler.sendMessage(msg);
								return;
							}
							JSONObject refreshJO = new JSONObject(result);
							boolean isNull = refreshJO.isNull("errcode");
							System.out.println("refreshJO_refreshJO::"+refreshJO.toString());
							System.out.println("refreshJO_isNull_::"+isNull);
							if(isNull){//没有错误信息
								SharedPreferencesUtils.saveString(context, CONFIG, WeChatUtil.getAppid(context), refreshJO.toString());
								access_token = refreshJO.optString("access_token", "-1");
								openid = refreshJO.optString("openid", "-1");
							}else{
								handler.sendMessage(msg);
								return;
							}
						}
						// With an empty user-info response no message is posted from this branch.
						String userinfo = WeChatUtil.userinfo(context, access_token,openid);
						if(!TextUtils.isEmpty(userinfo)){
							JSONObject jObject = new JSONObject(userinfo);
							boolean flag = jObject.isNull("errcode");
							System.out.println("userinfo_jObject::"+jObject.toString());
							System.out.println("userinfo_flag_::"+flag);
							if(flag){//没有错误信息
								System.out.println("openid  == "+openid);
								// On success openLoginWithType posts its own message, so msg is
								// not sent here.
								openLoginWithType("weixin",openid,userinfo);
								
								
							}else{
								msg.obj = jObject.optString("errmsg", "登录失败");
								handler.sendMessage(msg);
							}
						}
					}else{
						// Without an access token, a new exchange is requested and the failure
						// message is posted.
						WeChatUtil.getAccessToken(context,code);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					msg.obj = "登录出现异常";
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Persists a third-party login like loginResult does, but leaves the auto-login flag
	 * unchanged.
	 */
	private void openLoginSuccessOperation(JSONObject result, User user,String username) {
		UserDeclare.visitList = true;
		userManager.saveDataToXML(result, user.getUsername());
		OtherManager.rememberCurrentUserName(context, username);
		UserDeclare.setUser(user);
		UserDeclare.saveUserToSP(context, result);
		if (FileUtils.checkSDCard()) {
			SDCardUtil sdCardUtil = new SDCardUtil();
			try {
				sdCardUtil.saveDataBySDCard(result, username);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 登录后的操作
	 * @param type 类型
	 * @param openid 
	 * @param userinfo
	 */
	public void openLoginWithType(String type, String openid,String userinfo){
		// Runs on a worker thread. Server code OPENLOGINSUCCESS (15) marks the data as isOauth
		// before parsing, so the handler skips phone binding and loadUser leaves the account out
		// of the history. Another code posts 2 with the parsed user, and a JSONException posts 3.
		System.out.println("-----------openLoginWithType---------------");
		System.out.println("openLoginWithType__type  == "+type);
		System.out.println("openLoginWithType__openid  == "+openid);
		System.out.println("openLoginWithType__userinfo  == "+userinfo);
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		try {
			JSONObject result = userManager.openLogin(openid, userinfo, type);
			int code = result.optInt("code", -1);//状态码
			System.out.println("openLoginWithType__code  "+code);
			if(code == OPENLOGINSUCCESS){//成功
				JSONObject data = result.optJSONObject("data");
				// Writing isOauth into the stored JSON makes the third-party marker survive in
				// both the user-manager copy and the SD card copy.
				data.put("isOauth", true);
				result.put("data", data);
				User user = userManager.parseJSON(result);
				UserManager.currentUser = user;
				if (user != null) {
					String username = user.getUsername();
					msg.what = LOGIN_SUCCESS;
					System.err.println("openLoginSuccessOperation");
					openLoginSuccessOperation(result, user, username);/**登录成功后的操作*/
				}
				// When parsing returns null, msg.what keeps its default of 0, which has no case
				// and only closes the dialog.
				bundle.putSerializable("user", user);
			}else{//失败
				msg.what = 2;
				bundle.putSerializable("user", userManager.parseJSON(result));
			}
		} catch (JSONException e) {
			System.err.println("JSONException");
			e.printStackTrace();
			msg.what = 3;

		}
		
		msg.setData(bundle);
		System.out.println("openLoginWithType_msg.what=="+msg.what);
		handler.sendMessage(msg);

	
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Picking a history entry works like a prefill: the name first (the watcher then resets),
		// then the placeholder and SIGN_TYPE, and the drop-down closes.
		String name = names.get(position);
		if(name!=null&&!name.equals("")){
			et_login_input_username.setText(name);
			et_login_input_pass.setText("******");
			loginType = SIGN_TYPE;
			v_user_list_input_username_background.setVisibility(View.GONE);
			lv_userlist.setVisibility(View.GONE);
		}
	}

	@Override
	public void postResult(Message message) {
		// IHandleResult callback: forwards the dialog's message to LoginHandler so it is handled
		// on the UI thread.
		System.out.println("message=====>>>>>>"+message);
		handler.sendMessage(message);
	}
}
