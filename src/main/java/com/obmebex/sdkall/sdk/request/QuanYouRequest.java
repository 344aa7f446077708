/*
 * Connects a third-party game SDK to the AllMainRequest framework through a single shared instance
 * that forwards login, payment, role, floating-window, exit and lifecycle calls. Login runs in two
 * stages: loginCallBack stores the SDK user and sends its fields as JSON to checkTokenByServer,
 * then loadData2 reports the server's verdict to the target listener. doThirdPay saves orderId,
 * payInfo and goodsDesc before starting the payment activity, and PayReceiver reads those fields
 * when a "pay_result" broadcast arrives. The constructor registers that receiver and sdkDestroy
 * unregisters it.
 */
package com.obmebex.sdkall.sdk.request;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.obmebex.sdkall.constants.Constants;
import com.obmebex.sdkall.dexutils.ShwoMixActivity;
import com.obmebex.sdkall.entity.Args;
import com.obmebex.sdkall.entity.CallbackInfo;
import com.obmebex.sdkall.entity.ChargeResult;
import com.obmebex.sdkall.entity.QYPayInfo;
import com.obmebex.sdkall.entity.RoleInfos;
import com.obmebex.sdkall.entity.UserInfos;
import com.obmebex.sdkall.frame.AllMainRequest;
import com.obmebex.sdkall.listener.OnThirdSdkListener;
import com.obmebex.sdkall.response.ActionsResponse;
import com.obmebex.sdkall.response.LoginResponse;
import com.obmebex.sdkall.response.Response;
import com.obmebex.sdkall.utils.LogUtil;
import com.obmebex.sdkall.utils.Utils;
import com.norralia.gamesdk.ExitActivity;
import com.norralia.gamesdk.LoginActivity;
import com.norralia.gamesdk.UserDeclare;
import com.norralia.gamesdk.entity.User;
import com.norralia.gamesdk.floats.FloatManager;
import com.norralia.gamesdk.interfa.IExitEventsListener;
import com.norralia.gamesdk.interfa.ITopSDKEventsListener;
import com.norralia.gamesdk.manager.UserManager;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *全游
 */
public class QuanYouRequest extends AllMainRequest{
	public static final String TAG = QuanYouRequest.class.getSimpleName();
	/**
	 * Holds the only instance, so the context passed to the first getInstance call is the one
	 * every later call uses.
	 */
	private static QuanYouRequest instance;
	/**
	 * Holds the latest role passed to sdkRoleInfo and starts as a freshly constructed RoleInfos,
	 * so doThirdPay can read server and role fields even before any role report.
	 */
	RoleInfos roles=new RoleInfos();
	/**
	 * orderId, payInfo and goodsDesc are written by doThirdPay and read by PayReceiver, so a newer
	 * payment overwrites the values a pending result will report.
	 */
	String orderId;
	QYPayInfo payInfo=new QYPayInfo();
	String goodsDesc;
	/**
	 * Set by loginCallBack and read by loadData2 to fill the user ids on login success.
	 */
	User user;
	PayReceiver payReceiver;
	private QuanYouRequest(Context mCtx) {
		super(mCtx);
		Constants.getInstance().setDebug(false);
		Constants.getInstance().setLogFalg(false);
		// The channel comes from the manifest meta-data key and is later joined into the payment
		// string.
		Constants.channel = Utils.getMeTaData(mCtx, "com_game_channel");
		payReceiver = new PayReceiver(); 
		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction("pay_result"); 
		// From Android 13 (API 33), registerReceiver takes an export flag, and
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mCtx.registerReceiver(payReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mCtx.registerReceiver(payReceiver, intentFilter);
		}
	}

	public static QuanYouRequest getInstance(Context mCtx) {
		Log.e(TAG,
				"----------------------- QuanYouRequest getInstance -------------------------");
		if (instance == null) {
			instance = new QuanYouRequest(mCtx);
		}
		return instance;
	}

	@Override
	public String getSDKVersionName() {
		return QYConstants.SDK_VERSION;
	}

	@Override
	public String getTargetPlatgormId() {
		return QYConstants.PLATFORM_ID;
	}

	@Override
	public void doThridInit(OnThirdSdkListener listener) {
		Log.e(TAG,
				"----------------------- QuanYouRequest init -------------------------");
		Constants.testStr=getplatformInfo().yysqp;
		EventUtils.setRegister("mobile", true);//注册帐号统计
		// Init success is reported right away, with nothing to wait for.
		listener.onInitSucces();
	}
	
	@Override
	public void doThirdLogin(OnThirdSdkListener listener) {
		Log.e(TAG,
				"----------------------- QuanYouRequest login -------------------------");
		// Login starts only when isLoginActivity() returns false, and mCtx must be an Activity
		// because of the cast.
		if (!UserDeclare.isLoginActivity()) {
			LoginActivity.login(10001, loginCallBack, (Activity) mCtx);
		}
	}

	/**
	 * eventCode is ignored and the user is read from the "user" extra, so a null user leaves the
	 * login pending without calling the listener.
	 */
	ITopSDKEventsListener loginCallBack = new ITopSDKEventsListener() {
		@Override
		public void onEventDispatch(int eventCode, Intent data) {
			user = (User) data.getSerializableExtra("user");
			if (user != null) {
				LogUtil.log("登录成功回调执行-->>"+user.toString());
				LogUtil.log("Sdk-user-->" + user.toString());
				String userid = user.getUserid();
				String openuid = user.getOpenuid();
				String nickname = user.getNickname();
				String sex = user.getSex();
				String logintime = user.getLogintime();
				String Sign = user.getSign();
				String yyUserChannel = user.getYyUserChannel();
				String yyUserCps = user.getYyUserCps();
				// Only a non-empty channel replaces Constants.cp_channel, so otherwise the earlier
				// value stays.
				if (yyUserChannel != null && !yyUserChannel.equals("")) {
					Constants.cp_channel = yyUserChannel;
				}
				checkToken(userid, openuid, nickname, sex, logintime,
						yyUserChannel, yyUserCps, Sign);

			}
		}
	};

	private void checkToken(String userid, String openuid, String nickname,
			String sex, String logintime, String yyUserChannel,
			String yyUserCps, String Sign) {
		Args args = new Args();
		args.args = getJsonStr(userid, openuid, nickname, sex, logintime,
				yyUserChannel, yyUserCps, Sign);
		checkTokenByServer(args);
	}

	/**
	 * Returns the empty string if a JSONException occurs. The two channel fields are joined with
	 * "" because JSONObject.put with a null value removes the key, so a null becomes the text
	 * "null" and the key is kept.
	 */
	private String getJsonStr(String userid, String openuid, String nickname,
			String sex, String logintime, String yyUserChannel,
			String yyUserCps, String Sign) {
		String jsonStr = "";
		JSONObject jsobj = new JSONObject();
		try {
			jsobj.put("userid", userid);
			jsobj.put("openuid", openuid);
			jsobj.put("nickname", nickname);
			jsobj.put("sex", sex);
			jsobj.put("logintime", logintime);
			jsobj.put("yyUserChannel", yyUserChannel + "");
			jsobj.put("yyUserCps", yyUserCps + "");
			jsobj.put("Sign", Sign);
			jsonStr = jsobj.toString();
			LogUtil.log("obj--->>>" + jsonStr);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	@Override
	public void loadEmptyData2(int what, Response response) {
		// Only hides the dialog and logs, so neither onLoginSuccess nor onLoginFail is called on
		// this path.
		hideDialog();
		LogUtil.log("--- loadEmptyData2 callback ---" + response.toString());
	}

	@Override
	public void loadData2(int what, Response response) {
		hideDialog();
		LogUtil.log("----------- TargetRequest callback -----------");
		LogUtil.log("response code:" + response.getCode() + " | msg:" + response.getMessage()
				+ " | what:" + what);
		CallbackInfo callbackInfo = new CallbackInfo();
		LoginResponse loginResponse = (LoginResponse) response;
		ActionsResponse ar = loginResponse.getData();
		final UserInfos infos = ar.getArgs();

		LogUtil.log("args-->>" + infos.toString());
		// Code 15 is the only success. Both userId and platformUserId take the SDK user's id, and
		// the floating window is set up after the listener is told. Any other code passes the
		// server's message and code to onLoginFail.
		if (response.getCode() == 15) {
			callbackInfo.userId = user.getUserid();
			callbackInfo.platformUserId = user.getUserid();
			LogUtil.log("check token back--->>>" + callbackInfo.userId + " | "
					+ callbackInfo.platformUserId);
			getTargetsdkListener().onLoginSuccess(callbackInfo);
			FloatManager.init(mCtx, 50);
		} else {
			getTargetsdkListener().onLoginFail(response.getMessage(), response.getCode());
		}
	}

	/**
	 * 退出登陆
	 */
	@Override
	public void doThridLogout(OnThirdSdkListener listener) {
		// The floating window is torn down before logout is reported.
		FloatManager.onDestroy();
		getTargetsdkListener().onLogoutSuccess();
	}

	@Override
	public void showFlaot(Activity currentAct) {
		// Showing and hiding the float map to FloatManager's resume and pause.
		FloatManager.onResume();
	}
	
	@Override
	public void hideFlaot(Activity currentAct) {
		FloatManager.onPause();
	}

	/**
	 * 支付
	 */
	@Override
	public void doThirdPay(QYPayInfo payInfo,ChargeResult chargeResult ,OnThirdSdkListener listenner) {
		orderId = chargeResult.orderId;
		this.payInfo = payInfo;
		goodsDesc = chargeResult.goodsDesc;
		// Joins eight fields with '#', with the role fields taken from the last sdkRoleInfo call.
		// For example, user 1001, game "demo", server "s1", channel "c", role 7 named "Ann", money
		// 6 and order "A1" give "1001#demo#s1#c#7#Ann#6#A1".
		String data = getSession().userId+"#"+Utils.getNOXMeTaData(mCtx, "com_game_name")+"#"+roles.getServerId()+"#"+Constants.channel+"#"+roles.getRoleId()+"#"+roles.getRoleName()+"#"+payInfo.getMoney()+"#"+orderId;
		LogUtil.log("str--->>>"+data);
		Intent intent = new Intent(mCtx, ShwoMixActivity.class);
		intent.putExtra("data", data);
		mCtx.startActivity(intent);
	}
	
	@Override
	public void doThridExit(OnThirdSdkListener listener) {// 主游戏退出调用
		// onExitSuccess is sent only when the exit screen dispatches its event.
		ExitActivity.exit(mCtx, new IExitEventsListener() {
			@Override
			public void onExitEventDispatch() {
				getTargetsdkListener().onExitSuccess();
			}
		});
	}
	
	@Override
	public boolean isexitbyExitView() {// 是否通过退出界面完成退出
		return true;
	}
	
	/**
	 * 上传用户信息
	 */
	@Override
	public void sdkRoleInfo(RoleInfos roleInfo) {
		// The role is stored before the switch, whatever its type, so later payments use it.
		super.sdkRoleInfo(roleInfo);
		if (roleInfo != null) {
			roles = roleInfo;
			// Types 0 and 1 act only when a server ID is present. Type 0 sets the role ID and
			// name. Type 1 records a login event and sets the server. Type 2 sets the level and
			// logs any exception. Other values are only stored.
			switch (roleInfo.getInfoType()) {
				case 0:
					if (roleInfo.getServerId() != null) {// 创建角色
						UserManager.setRole(mCtx, roleInfo.getRoleId(), roleInfo.getRoleName());
					}
					break;
				case 1:
					if (roleInfo.getServerId() != null) {// 角色登录
						EventUtils.setLogin("mobile", true);
						UserManager.setServer(mCtx, roleInfo.getServerId(),roleInfo.getServerName());
					}
					break;
				case 2:// 角色升级
					try {
						UserManager.setRank(mCtx, roleInfo.getRoleLevel());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void sdkSwitchUser() {
		// Logout is reported first, then login reopens without the isLoginActivity check used in
		// doThirdLogin.
		getTargetsdkListener().onLogoutSuccess();
		LoginActivity.login(10001, loginCallBack, (Activity) mCtx);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

	}

	@Override
	public void onNewIntent(Activity activity, Intent newIntent) {

	}

	@Override
	public void onResume(Activity activity) {
		// The analytics resume and pause calls follow the activity lifecycle in pairs.
		TeaAgent.onResume(activity);
		LogUtil.log("===================== is onResume() ======================");
	}

	@Override
	public void onPause(Activity activity) {
		TeaAgent.onPause(activity);

		LogUtil.log("===================== is onPause() ======================");
	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void sdkDestroy() {
		LogUtil.log("===================== is sdkDestroy() ======================");
		
		FloatManager.onDestroy();
		// Undoes the registration made in the constructor.
		mCtx.unregisterReceiver(payReceiver);
	}

	@Override
	public void setcurrentmCtx(Activity activity) {

	}
	@Override
	public void onReStart(Activity activity) {		
		LogUtil.log("===================== is onReStart() ======================");

	}

	@Override
	public void onStart(Activity activity) {
		LogUtil.log("===================== is onStart() ======================");

	}
	/**
	 * Every "pay_result" broadcast records a purchase event whose success flag is true only when
	 * msg equals "success". A missing msg counts as a failure because the comparison is made on
	 * the literal.
	 */
	class PayReceiver extends BroadcastReceiver { 
		@Override 
		public void onReceive(Context context, Intent intent) { 
			LogUtil.log("=============== pay 1 ===============");
			if(intent.getAction().equals("pay_result")){ 
				LogUtil.log("=============== pay 2 ===============");
				String msg = intent.getStringExtra("msg"); 
				EventUtils.setPurchase("zhifibao",payInfo.getGameGold(), goodsDesc, 1, "zhifibao", "RMB", "success".equals(msg),payInfo.getMoney());
				if("success".equals(msg)){ 
					LogUtil.log("=============== pay success ===============");
					// Reports the orderId saved by the latest doThirdPay call.
					getTargetsdkListener().onPaySuccess(orderId); 
				}
				else { 
					getTargetsdkListener().onPayFail("支付未完成", -1); 
					LogUtil.log("=============== pay fail ===============");
				}
			}
		}
	}
}
