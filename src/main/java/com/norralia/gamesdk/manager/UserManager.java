/*
 * Handles account calls to the server and the local account records. Each network method builds a
 * parameter map and passes it to request, which calls requestForString. That method appends the
 * configured path to domain_host, merges the caller's parameters over the common ones, signs the
 * map and POSTs it; the reply is then parsed as JSON or becomes null. Account replies are kept as
 * whole JSON strings in private preferences, one entry per account name, next to a separate name
 * list ordered newest first. getUser and parseJSON turn those strings back into User objects, and
 * the static currentUser serves as the fallback when no saved record exists.
 */
package com.norralia.gamesdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.norralia.gamesdk.UserDeclare;
import com.norralia.gamesdk.entity.User;
import com.norralia.gamesdk.log.Print;
import com.norralia.gamesdk.util.ApplicationHelper;
import com.norralia.gamesdk.util.FileUtils;
import com.norralia.gamesdk.util.HttpUtils;
import com.norralia.gamesdk.util.RHelper;
import com.norralia.gamesdk.util.SDCardUtil;
import com.norralia.gamesdk.util.Signature;
import com.norralia.gamesdk.util.StreamUtils;
import com.norralia.gamesdk.util.WebUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * 用户管理：登录、注册、短信验证、账号的本地保存
 */
public class UserManager {

	/**
	 * Each constant is a key into the properties that WebUtil reads; its value is a path that
	 * requestForString appends to domain_host.
	 */
	public static final String LOGIN_URL = "login_url";
	public static final String AUTO_LOGIN_URL = "auto_login_url";
	public static final String REGISTER_URL = "register_url";
	public static final String QUICK_LOGIN_URL = "quick_login_url";
	public static final String BINDING_QUICK_LOGIN_URL = "binding_quick_login_url";
	public static final String FIND_PASSWORD_URL = "find_password_url";
	public static final String CHANGE_PASSWORD_URL = "change_password_url";
	public static final String OPEN_LOGIN_URL = "open_login_url";
	public static final String SMS_CODE_URL = "sms_code_url";
	public static final String SMS_CODE_REGISTER_URL = "sms_code_register_url";
	public static final String VAL_SMS_CODE_URL = "val_sms_code_url";
	public static final String VAL_SMS_CODE_REGISTER_URL = "val_sms_code_register_url";
	public static final String SDK_CONF_URL = "sdk_conf_url";
	public static final String SHARE_SUCCESS_URL = "share_success_url";
	public static final String RANK_URL = "rank_url";
	public static final String DEPOSITS_RECORD_URL = "deposits_record_url";

	/**
	 * Preference file names. COF holds runtime config entries, and USER_DATA maps an account name
	 * to its saved reply JSON. USER_NAMES keeps the name list as a JSON array under "names", and
	 * QUICK_LOGIN keeps the quick login reply and its binding flag.
	 */
	private static final String COF = "cof";
	private static final String USER_DATA = "ppgame_sdk_user_data";
	private static final String USER_NAMES = "ppgame_sdk_user_names";
	private static final String QUICK_LOGIN = "ppgame_sdk_quick_login";

	/**
	 * Shared by all instances. getCurrentUser falls back to it when no saved record exists, and
	 * setRole, setServer and markPhoneBound update it in place.
	 */
	public static User currentUser;
	/**
	 * Holds "0" or "1"; markPhoneBound sets it to "1", and nothing in this class sets it back.
	 */
	public static String isPhoneBing = "0";

	private Context context;
	private Handler handler;

	public UserManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		SDCardUtil.init(context);
	}

	/**
	 * 每个请求都带的公共参数
	 */
	public static HashMap<String, Object> addCommon(Context context) {
		// Callers can replace any of these keys, since requestForString merges the caller's map
		// after this one. A missing meta-data entry becomes an empty string through getMeta.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("game", getMeta(context, "com_game_name"));
		params.put("channel", getMeta(context, "com_game_channel"));
		params.put("phone_type", WebUtil.getPhoneType());
		params.put("phone_sys", WebUtil.getSystemNum());
		params.put("phone_key", WebUtil.getPhoneId(context));
		// Whole seconds, so 12345678 ms gives 12345.
		params.put("timestamp", System.currentTimeMillis() / 1000);
		return params;
	}

	/** 用户名密码登录，成功时code为1 */
	public JSONObject login(String name, String pwd) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", name);
		params.put("password", pwd);
		return request(context, LOGIN_URL, params);
	}

	/** 用保存的登录签名登录，成功时code为5 */
	public JSONObject autoLogin(User user) {
		// A null user returns null without any request, the same value a failed request gives.
		if (user == null) {
			return null;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", user.getUserid());
		params.put("username", user.getUsername());
		params.put("sign_login", user.getSign());
		params.put("accesstoken", user.getAccesstoken());
		return request(context, AUTO_LOGIN_URL, params);
	}

	/** 注册（用户名或手机号），成功时code为2 */
	public JSONObject register(String name, String pwd) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", name);
		params.put("password", pwd);
		return request(context, REGISTER_URL, params);
	}

	/** 快速登录：服务器生成账号和密码，成功时code为2 */
	public JSONObject quickLogin() {
		JSONObject result = request(context, QUICK_LOGIN_URL, new HashMap<String, Object>());
		// With -1 as the optInt default, a missing or non-numeric code never counts as success.
		// Only a successful reply is saved in full, marked as not yet bound.
		if (result != null && result.optInt("code", -1) == 2) {
			saveQuickLoginData(result, false);
		}
		return result;
	}

	/** 把快速登录的账号绑定为正式账号，成功时code为13 */
	public JSONObject bindingQuickLoginData(String name, String pwd, String quickName) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", name);
		params.put("password", pwd);
		params.put("quick_username", quickName);
		// The quick account's id and sign are sent only when a record for quickName is saved
		// locally; otherwise the server gets just the names.
		User quickUser = getUser(context, quickName);
		if (quickUser != null) {
			params.put("quick_userid", quickUser.getUserid());
			params.put("quick_sign", quickUser.getSign());
		}
		return request(context, BINDING_QUICK_LOGIN_URL, params);
	}

	/**
	 * 保存快速登录的账号数据；isBinding为true表示已绑定为正式账号，data为空时清除保存的数据
	 */
	public void saveQuickLoginData(JSONObject data, boolean isBinding) {
		SharedPreferences sp = context.getSharedPreferences(QUICK_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// There are three cases. With data, the data is stored; with null data and isBinding true,
		// the stored data is removed; with null data and isBinding false, the old data stays. The
		// binding flag is written in every case.
		if (data != null) {
			editor.putString("data", data.toString());
		} else if (isBinding) {
			editor.remove("data");
		}
		editor.putBoolean("binding", isBinding);
		editor.commit();
	}

	/** 找回密码：新密码以短信发到绑定手机，成功时code为"7008" */
	public JSONObject findPassword(String name, String phone) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", name);
		params.put("phone", phone);
		return request(context, FIND_PASSWORD_URL, params);
	}

	/** 发送注册或绑定手机用的验证码，发送成功时code为"20" */
	public JSONObject getSmsCodeForRegister(String phone) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("type", "register");
		return request(context, SMS_CODE_REGISTER_URL, params);
	}

	/** 发送绑定手机用的验证码，发送成功时code为"20" */
	public JSONObject getSmsCode(String phone) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		// Unlike getSmsCodeForRegister, this also sends the remembered account name, which is
		// empty when nobody is remembered.
		params.put("type", "bind");
		params.put("username", getCurrentName(context));
		return request(context, SMS_CODE_URL, params);
	}

	/** 校验验证码并把手机号绑定到当前账号，成功时code为"21" */
	public JSONObject valSmsCode(String phone, String code) {
		// The name is read once, so the lookup, the request and markPhoneBound all use the same
		// account.
		String name = getCurrentName(context);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("vericode", code);
		params.put("username", name);
		User user = getUser(context, name);
		if (user != null) {
			params.put("userid", user.getUserid());
			params.put("sign_login", user.getSign());
		}
		JSONObject result = request(context, VAL_SMS_CODE_URL, params);
		// optString turns a numeric 21 into "21", so a code sent as a number or as a string both
		// match. Only then is the binding recorded locally.
		if (result != null && "21".equals(result.optString("code"))) {
			markPhoneBound(name);
		}
		return result;
	}

	/** 校验手机注册的验证码，成功时code为"21" */
	public JSONObject valSmsCodeForRegister(String phone, String code) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("vericode", code);
		return request(context, VAL_SMS_CODE_REGISTER_URL, params);
	}

	/** 第三方登录（type为qq或weixin），成功时code为15 */
	public JSONObject openLogin(String openid, String userinfo, String type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("openid", openid);
		params.put("userinfo", userinfo);
		params.put("type", type);
		return request(context, OPEN_LOGIN_URL, params);
	}

	/** 修改密码，成功时code为7 */
	public JSONObject changePassword(String name, String oldPwd, String newPwd) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", name);
		params.put("password", oldPwd);
		params.put("newpassword", newPwd);
		return request(context, CHANGE_PASSWORD_URL, params);
	}

	/**
	 * 获取运行配置，失败时返回空字符串
	 */
	public String getSdkRuntimeConf() {
		String result = requestForString(context, SDK_CONF_URL, new HashMap<String, Object>());
		// A null from a failed request becomes an empty string, which parseCof ignores.
		return result == null ? "" : result;
	}

	/**
	 * 把运行配置的data各项保存到cof中
	 */
	public void parseCof(String result) {
		if (result == null || "".equals(result)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			JSONObject data = json.optJSONObject("data");
			if (data == null) {
				Print.out("运行配置没有data：" + result);
				return;
			}
			// Entries are added to the existing file without clearing it, so keys missing from
			// this reply keep their earlier values; the single commit writes all the new ones
			// together.
			SharedPreferences.Editor editor = context.getSharedPreferences(COF, Context.MODE_PRIVATE).edit();
			Iterator<String> keys = data.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = data.opt(key);
				// A JSON null becomes an empty string; any other value is stored as its text, so a
				// number 3 is stored as "3".
				String text = (value == null || value == JSONObject.NULL) ? "" : String.valueOf(value);
				// Only isRation is stored as a boolean: 1, "1", or "true" in any letter case gives
				// true, and anything else gives false. For example, {"isRation":1,"x":2} stores
				// isRation as true and x as "2".
				if ("isRation".equals(key)) {
					editor.putBoolean(key, "1".equals(text) || "true".equalsIgnoreCase(text));
				} else {
					editor.putString(key, text);
				}
			}
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取保存的运行配置项，没有时返回空字符串
	 */
	public String getConfByKey(String key) {
		// getAll is used so both kinds of entry come back as text: a boolean entry reads "true" or
		// "false", and a missing key reads "".
		Object value = context.getSharedPreferences(COF, Context.MODE_PRIVATE).getAll().get(key);
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * 解析服务器返回的用户数据，json为空时返回null
	 */
	public User parseJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		User user = new User();
		// A missing code reads as -1, which matches none of the success codes the request methods
		// use.
		user.setCode(json.optInt("code", -1));
		user.setMessage(json.optString("message", ""));
		JSONObject data = json.optJSONObject("data");
		// Without a data object, only the code and message are set, and the other fields are left
		// unset.
		if (data != null) {
			user.setDataJSON(data.toString());
			user.setUserid(optString(data, "userid"));
			user.setUsername(optString(data, "username"));
			user.setPassword(optString(data, "password"));
			user.setOpenuid(optString(data, "openuid"));
			user.setNickname(optString(data, "nickname"));
			user.setSex(optString(data, "sex"));
			user.setLogintime(optString(data, "logintime"));
			user.setSign(optString(data, "sign"));
			user.setAccesstoken(optString(data, "accesstoken"));
			user.setBind_username(optString(data, "bind_username"));
			user.setBind_phone(optString(data, "bind_phone"));
			user.setYyUserChannel(optString(data, "yyUserChannel"));
			user.setYyUserCps(optString(data, "yyUserCps"));
			user.setChannel(optString(data, "channel"));
			// isOauth counts as true for a boolean true, for the string "true", or for 1 or "1",
			// whose text is "1". A missing key gives the text "null" and so counts as false.
			Object isOauth = data.opt("isOauth");
			user.setOauth(Boolean.TRUE.equals(isOauth) || "true".equals(String.valueOf(isOauth))
					|| "1".equals(String.valueOf(isOauth)));
		}
		return user;
	}

	/**
	 * 按账号名保存服务器返回的用户数据，并把账号名放到账号列表的最前面
	 */
	public void saveDataToXML(JSONObject json, String name) {
		if (json == null || name == null || "".equals(name)) {
			return;
		}
		// Locking on the class keeps two concurrent saves from reading the same old name list and
		// losing one name when the list is written back.
		synchronized (UserManager.class) {
			context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE).edit()
					.putString(name, json.toString()).commit();
			ArrayList<String> names = getSavaUserNames();
			// Moving the name to the front keeps the list newest first without duplicates: saving
			// "b" into [a, b, c] gives [b, a, c].
			names.remove(name);
			names.add(0, name);
			JSONArray array = new JSONArray();
			for (String n : names) {
				array.put(n);
			}
			context.getSharedPreferences(USER_NAMES, Context.MODE_PRIVATE).edit()
					.putString("names", array.toString()).commit();
		}
	}

	/**
	 * 本地保存过的账号名，最近登录的在前
	 */
	public ArrayList<String> getSavaUserNames() {
		ArrayList<String> names = new ArrayList<String>();
		String text = context.getSharedPreferences(USER_NAMES, Context.MODE_PRIVATE).getString("names", "");
		// A broken stored array throws in the JSONArray constructor, so the result is then an
		// empty list.
		if (!"".equals(text)) {
			try {
				JSONArray array = new JSONArray(text);
				for (int i = 0; i < array.length(); i++) {
					String name = array.optString(i, "");
					// Empty and repeated names are skipped, so the returned list holds no
					// duplicates.
					if (!"".equals(name) && !names.contains(name)) {
						names.add(name);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return names;
	}

	/**
	 * 读取本地保存的账号，没有时返回null
	 */
	public User getUser(Context context, String name) {
		if (name == null || "".equals(name)) {
			return null;
		}
		// Reads through the context argument rather than the instance field.
		String text = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE).getString(name, "");
		if ("".equals(text)) {
			return null;
		}
		try {
			// The stored text is the whole server reply, so it goes through parseJSON exactly like
			// a live reply.
			return parseJSON(new JSONObject(text));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 当前登录的账号名，没有时返回空字符串
	 */
	public static String getCurrentName(Context context) {
		// Reads the name that OtherManager.rememberCurrentUserName wrote; empty when none was
		// remembered.
		return context.getSharedPreferences(OtherManager.USER_STATE, Context.MODE_PRIVATE)
				.getString(OtherManager.KEY_CURRENT_NAME, "");
	}

	/** 创建角色 */
	public static void setRole(Context context, String roleId, String roleName) {
		// The values are stored through UserDeclare first, then copied onto the in-memory users.
		UserDeclare.setRoleID(context, roleId);
		UserDeclare.setRole(context, roleName);
		User user = UserDeclare.getUser(context);
		if (user != null) {
			user.setRoleid(roleId);
			user.setRolename(roleName);
		}
		// currentUser is updated only when it is a different object from the one UserDeclare
		// returned, so the same object is not written twice.
		if (currentUser != null && currentUser != user) {
			currentUser.setRoleid(roleId);
			currentUser.setRolename(roleName);
		}
		Print.out("setRole roleId=" + roleId + " roleName=" + roleName);
	}

	/** 进入区服 */
	public static void setServer(Context context, String serverId, String serverName) {
		UserDeclare.setServerid(context, serverId);
		UserDeclare.setServerName(context, serverName);
		User user = UserDeclare.getUser(context);
		if (user != null) {
			user.setServerid(serverId);
			user.setServerName(serverName);
		}
		if (currentUser != null && currentUser != user) {
			currentUser.setServerid(serverId);
			currentUser.setServerName(serverName);
		}
		Print.out("setServer serverId=" + serverId + " serverName=" + serverName);
	}

	/** 角色升级，上报服务器 */
	public static void setRank(final Context context, final String level) {
		// Parameters are collected on the calling thread, and only the request runs on the new
		// thread; its reply is only logged.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		User user = UserDeclare.getUser(context);
		params.put("username", getCurrentName(context));
		params.put("level", level);
		if (user != null) {
			params.put("userid", user.getUserid());
			params.put("serverid", user.getServerid());
			params.put("roleid", user.getRoleid());
			params.put("role", user.getRolename());
		}
		new Thread() {
			@Override
			public void run() {
				JSONObject result = request(context, RANK_URL, params);
				Print.out("setRank level=" + level + " result=" + result);
			}
		}.start();
	}

	/** 上报分享成功 */
	public void submitShareSuccess(String platform) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", getCurrentName(context));
		params.put("platform", platform);
		// Runs on the calling thread, unlike setRank, and the reply is only logged.
		JSONObject result = request(context, SHARE_SUCCESS_URL, params);
		Print.out("submitShareSuccess platform=" + platform + " result=" + result);
	}

	/**
	 * 当前账号的昵称、账号名、登录时间和访问令牌
	 */
	public HashMap<String, Object> getUserParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		User user = getCurrentUser();
		String nickname = "";
		String username = getCurrentName(context);
		String timestamp = "";
		String accesstoken = "";
		if (user != null) {
			nickname = user.getNickname() == null ? "" : user.getNickname();
			timestamp = user.getLogintime() == null ? "" : user.getLogintime();
			accesstoken = user.getAccesstoken() == null ? "" : user.getAccesstoken();
		}
		// When the account has no login time, the current time in seconds is sent instead.
		if ("".equals(timestamp)) {
			timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		}
		params.put("nickname", nickname);
		params.put("username", username);
		params.put("timestamp", timestamp);
		params.put("accesstoken", accesstoken);
		return params;
	}

	/**
	 * 当前账号的充值记录；请求失败返回null
	 */
	public ArrayList<HashMap<String, Object>> getDepositsRecord() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		User user = getCurrentUser();
		params.put("username", getCurrentName(context));
		if (user != null) {
			params.put("userid", user.getUserid());
			params.put("sign_login", user.getSign());
		}
		JSONObject result = request(context, DEPOSITS_RECORD_URL, params);
		// optInt also accepts a code sent as the string "1". Any other code, or no reply, gives
		// null rather than an empty list.
		if (result == null || result.optInt("code", -1) != 1) {
			return null;
		}
		ArrayList<HashMap<String, Object>> records = new ArrayList<HashMap<String, Object>>();
		JSONArray data = result.optJSONArray("data");
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.optJSONObject(i);
				if (item == null) {
					continue;
				}
				HashMap<String, Object> record = new HashMap<String, Object>();
				// Each server key is renamed with a deposit_record_ prefix, and a missing key
				// becomes an empty string.
				record.put("deposit_record_game", item.optString("game", ""));
				record.put("deposit_record_way", item.optString("way", ""));
				record.put("deposit_record_gold", item.optString("gold", ""));
				record.put("deposit_record_money", item.optString("money", ""));
				record.put("deposit_record_time", item.optString("time", ""));
				records.add(record);
			}
		}
		return records;
	}

	private User getCurrentUser() {
		// A saved record for the remembered name wins, and currentUser is used only when there is
		// none.
		User user = getUser(context, getCurrentName(context));
		return user != null ? user : currentUser;
	}

	private void markPhoneBound(String name) {
		// The in-memory copies are updated first, so they change even when no saved record can be
		// rewritten below.
		isPhoneBing = "1";
		if (currentUser != null) {
			currentUser.setBind_phone("1");
		}
		User declared = UserDeclare.getUser(context);
		if (declared != null) {
			declared.setBind_phone("1");
		}
		if (name == null || "".equals(name)) {
			return;
		}
		String text = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE).getString(name, "");
		if ("".equals(text)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(text);
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				// The flag is written into the saved reply, which is then stored in three places.
				// These are the per-name preference (which also moves the name to the front of the
				// list), UserDeclare's copy, and the SD card copy when a card is present.
				data.put("bind_phone", "1");
				saveDataToXML(json, name);
				UserDeclare.saveUserToSP(context, json);
				if (FileUtils.checkSDCard()) {
					new SDCardUtil().saveDataBySDCard(json, name);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static JSONObject request(Context context, String urlKey, HashMap<String, Object> params) {
		String result = requestForString(context, urlKey, params);
		// A null or empty reply gives null before any parsing happens.
		if (result == null || "".equals(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			Print.out(urlKey + " code=" + json.optString("code") + " message=" + json.optString("message"));
			return json;
		} catch (JSONException e) {
			// A reply that is not JSON is logged in full and reported as null, the same as no
			// reply.
			Print.out(urlKey + " 返回数据不是JSON：" + result);
			return null;
		}
	}

	private static String requestForString(Context context, String urlKey, HashMap<String, Object> params) {
		String result = null;
		try {
			WebUtil wu = new WebUtil();
			Properties properties = wu.getProperties(context);
			String path = properties.getProperty(urlKey);
			// An unconfigured key returns null before any network call.
			if (path == null || "".equals(path)) {
				Print.out(urlKey + " 未配置");
				return null;
			}
			String domain_host = context.getString(RHelper.getStringResIDByName(context, "domain_host"));
			// Host and path are joined as they are, with no separator added, so any slash must
			// already be part of one of them.
			String url = domain_host + path;

			HashMap<String, Object> all = addCommon(context);
			// The caller's values are merged after the common ones and so replace them when a key
			// clashes, for example a caller-supplied timestamp.
			all.putAll(params);
			// The sign is computed from the map as it stands, so no parameter may be added after
			// this line.
			all.put("sign", Signature.parse(context, all));
			InputStream read = HttpUtils.postByHttpClient(context, urlKey, url, all);
			result = StreamUtils.read(read);
		} catch (Exception e) {
			// Any failure, including a network error, ends with a null result.
			e.printStackTrace();
		}
		return result;
	}

	private static String optString(JSONObject json, String key) {
		Object value = json.opt(key);
		// A missing key and an explicit JSON null both give "", and any other value gives its
		// text, so a number 42 becomes "42".
		return (value == null || value == JSONObject.NULL) ? "" : String.valueOf(value);
	}

	private static String getMeta(Context context, String name) {
		Object value = ApplicationHelper.getMetaData(context).get(name);
		// A missing meta-data entry becomes "", so the common parameters never hold null.
		return value == null ? "" : String.valueOf(value);
	}
}
