// Stand-in for the account SDK server (user centre of com.norralia.gamesdk): login, register, quick and open login,
// SMS codes, phone binding, password change and recovery, the runtime config, share, rank and deposit-record reports.
// POST form fields under /gamesdk/<path from src/main/assets/ppgame_sdk.properties>; replies {"code":..,"message":..,"data":..}.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class AccountRoutes {

	public static final String PREFIX = "/gamesdk";
	public static final String PATHS = "src/main/assets/ppgame_sdk.properties";

	static final long SMS_CODE_SECONDS = 600;
	private static final String NAME_RULE = "[a-z0-9_]{4,20}";
	private static final String PHONE_RULE = "1\\d{10}";
	private static final String PASSWORD_RULE = "\\S{6,20}";
	private static final String LOWER_DIGITS = "abcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	static void addTo(Map<String, Route> routes) {
		Properties paths = paths();
		if (paths == null) {
			return;
		}
		routes.put(path(paths, "login_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String name = lower(r.get("username"));
				if (name.length() == 0 || !r.has("password")) {
					return reply(100, "请输入用户名和密码");
				}
				String userid = Accounts.findUserid(name);
				if (userid == null) {
					return reply(101, "账号不存在");
				}
				if (Accounts.checkLogin(name, r.get("password")) == null) {
					return reply(102, "密码错误");
				}
				startSession(userid);
				return reply(1, "登录成功").put("data", userData(userid, name, false));
			}
		});
		routes.put(path(paths, "auto_login_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String userid = r.has("userid") ? r.get("userid") : Accounts.findUserid(lower(r.get("username")));
				if (userid == null || Accounts.get(userid) == null) {
					return reply(101, "账号不存在");
				}
				if (!Accounts.checkLoginSign(userid, r.get("sign_login"))) {
					return reply(104, "登录已失效，请重新输入密码");
				}
				startSession(userid);
				return reply(5, "登录成功").put("data", userData(userid, loginName(userid, r.get("username")), false));
			}
		});
		routes.put(path(paths, "register_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String name = lower(r.get("username"));
				String password = r.get("password");
				if (!name.matches(NAME_RULE) && !name.matches(PHONE_RULE)) {
					return reply(105, "用户名须为4~20位字母、数字或下划线");
				}
				if (!password.matches(PASSWORD_RULE)) {
					return reply(106, "密码须为6~20位且不含空格");
				}
				String userid = Accounts.register(name, password);
				if (userid == null) {
					return reply(103, "用户名已存在");
				}
				setupAccount(userid, r);
				if (name.matches(PHONE_RULE) && StandInServer.table("sms.verified").remove(name) != null) {
					bindPhone(userid, name);
				}
				startSession(userid);
				return reply(2, "注册成功").put("data", userData(userid, name, false));
			}
		});
		routes.put(path(paths, "quick_login_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String password = random(LOWER_DIGITS, 8);
				String name;
				String userid;
				do {
					name = "yk" + random("0123456789", 8);
					userid = Accounts.register(name, password);
				} while (userid == null);
				setupAccount(userid, r);
				Accounts.setField(userid, "guest", "1");
				startSession(userid);
				return reply(2, "注册成功，请牢记您的账号和密码").put("data", userData(userid, name, true));
			}
		});
		routes.put(path(paths, "binding_quick_login_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String name = lower(r.get("username"));
				String password = r.get("password");
				String quickName = lower(r.get("quick_username"));
				String userid = Accounts.findUserid(quickName);
				if (userid == null || !"1".equals(Accounts.field(userid, "guest"))) {
					return reply(108, "快速登录账号不存在");
				}
				if (!Accounts.checkLoginSign(userid, r.get("quick_sign"))) {
					return reply(104, "登录已失效，请重新登录");
				}
				if (!name.matches(NAME_RULE) && !name.matches(PHONE_RULE)) {
					return reply(105, "用户名须为4~20位字母、数字或下划线");
				}
				if (!password.matches(PASSWORD_RULE)) {
					return reply(106, "密码须为6~20位且不含空格");
				}
				if (!Accounts.addName(name, userid)) {
					return reply(103, "用户名已存在");
				}
				Accounts.setField(userid, "password", password);
				Accounts.setField(userid, "bind_username", name);
				Accounts.setField(userid, "guest", "0");
				startSession(userid);
				return reply(13, "绑定成功").put("data", userData(userid, name, false));
			}
		});
		routes.put(path(paths, "find_password_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String userid = Accounts.findUserid(lower(r.get("username")));
				String phone = r.get("phone");
				if (userid == null) {
					return reply("7010", "账号不存在");
				}
				if (!"1".equals(Accounts.field(userid, "bind_phone")) || !phone.equals(Accounts.field(userid, "phone"))) {
					return reply("7009", "该账号未绑定此手机号码");
				}
				String password = random(LOWER_DIGITS, 8);
				Accounts.setField(userid, "password", password);
				Accounts.endSession(userid);
				sendSms(phone, "", password, "您的新密码为：" + password + "，请登录后及时修改");
				return reply("7008", "新密码已发送到绑定手机");
			}
		});
		routes.put(path(paths, "change_password_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String name = lower(r.get("username"));
				String newPassword = r.get("newpassword");
				String userid = Accounts.findUserid(name);
				if (userid == null) {
					return reply(101, "账号不存在");
				}
				if (Accounts.checkLogin(name, r.get("password")) == null) {
					return reply(107, "原密码错误");
				}
				if (!newPassword.matches(PASSWORD_RULE)) {
					return reply(106, "新密码须为6~20位且不含空格");
				}
				Accounts.setField(userid, "password", newPassword);
				startSession(userid);
				return reply(7, "修改密码成功").put("data", userData(userid, name, false));
			}
		});
		routes.put(path(paths, "open_login_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String type = r.get("type");
				String openid = r.get("openid");
				if (!("qq".equals(type) || "weixin".equals(type)) || openid.length() == 0) {
					return reply(109, "授权信息错误");
				}
				String userid = openAccount(type, openid, r);
				if (userid == null) {
					return reply(109, "授权信息错误");
				}
				startSession(userid);
				return reply(15, "登录成功").put("data", userData(userid, null, false));
			}
		});
		Route sendSms = new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String phone = r.get("phone");
				if (!phone.matches(PHONE_RULE)) {
					return reply("23", "手机号码非法");
				}
				String code = random("0123456789", 6);
				sendSms(phone, code, code, "您的验证码为：" + code + "，10分钟内有效");
				return reply("20", "验证码已发送，请注意查收");
			}
		};
		routes.put(path(paths, "sms_code_url"), sendSms);
		routes.put(path(paths, "sms_code_register_url"), sendSms);
		routes.put(path(paths, "val_sms_code_register_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String phone = r.get("phone");
				if (Accounts.findUserid(phone) != null || StandInServer.table("accounts.phones").containsKey(phone)) {
					return reply("24", "该手机号已注册");
				}
				if (!useSmsCode(phone, r.get("vericode"))) {
					return reply("22", "验证码错误或已过期");
				}
				StandInServer.table("sms.verified").put(phone, String.valueOf(StandInServer.nowSeconds()));
				return reply("21", "验证成功");
			}
		});
		routes.put(path(paths, "val_sms_code_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String phone = r.get("phone");
				String userid = Accounts.findUserid(lower(r.get("username")));
				if (userid == null) {
					return reply("26", "请先登录");
				}
				if (!Accounts.checkLoginSign(userid, r.get("sign_login"))) {
					return reply("26", "登录已失效，请重新登录");
				}
				String owner = StandInServer.table("accounts.phones").get(phone);
				if (owner != null && !owner.equals(userid)) {
					return reply("25", "该手机号已绑定其他账号");
				}
				if (!useSmsCode(phone, r.get("vericode"))) {
					return reply("22", "验证码错误或已过期");
				}
				bindPhone(userid, phone);
				return reply("21", "绑定手机成功").put("data", userData(userid, lower(r.get("username")), false));
			}
		});
		routes.put(path(paths, "sdk_conf_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				JSONObject data = new JSONObject();
				for (Map.Entry<String, String> entry : conf().entrySet()) {
					data.put(entry.getKey(), entry.getValue());
				}
				return reply(1, "ok").put("data", data);
			}
		});
		routes.put(path(paths, "share_success_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String name = lower(r.get("username"));
				if (Accounts.findUserid(name) == null) {
					return reply(101, "账号不存在");
				}
				int count = countShare(name);
				JSONObject data = new JSONObject().put("platform", r.get("platform")).put("count", count);
				return reply(1, "分享成功").put("data", data);
			}
		});
		routes.put(path(paths, "rank_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String name = lower(r.get("username"));
				if (Accounts.findUserid(name) == null) {
					return reply(101, "账号不存在");
				}
				if (!r.has("level")) {
					return reply(100, "缺少等级");
				}
				JSONObject role = new JSONObject();
				role.put("serverid", r.get("serverid"));
				role.put("roleid", r.get("roleid"));
				role.put("role", r.get("role"));
				role.put("level", r.get("level"));
				StandInServer.table("account.rank").put(name, role.toString());
				return reply(1, "ok").put("data", role);
			}
		});
		routes.put(path(paths, "deposits_record_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String name = lower(r.get("username"));
				String userid = Accounts.findUserid(name);
				if (userid == null) {
					return reply(101, "账号不存在");
				}
				if (!Accounts.checkLoginSign(userid, r.get("sign_login"))) {
					return reply(104, "登录已失效，请重新登录");
				}
				String records = StandInServer.table("account.deposits").get(name);
				return reply(1, "ok").put("data", records != null ? new JSONArray(records) : new JSONArray());
			}
		});
	}

	public static String lastSmsCode(String phone) {
		String entry = StandInServer.table("sms.code").get(phone);
		return entry != null ? entry.substring(0, entry.indexOf(',')) : null;
	}

	public static String lastSms(String phone) {
		return StandInServer.table("sms.text").get(phone);
	}

	/** The code or new password that the last text to phone carries. */
	public static String lastSmsCarries(String phone) {
		return StandInServer.table("sms.carries").get(phone);
	}

	/** Every text sent, in order, as "phone: text". */
	public static List<String> smsSent() {
		List<String> sent = sent();
		synchronized (sent) {
			return new ArrayList<String>(sent);
		}
	}

	public static void setConf(String key, String value) {
		StandInServer.table("account.conf").put(key, value != null ? value : "");
	}

	public static Map<String, String> conf() {
		Map<String, String> conf = new LinkedHashMap<String, String>();
		String pages = StandInServer.baseUrl() + PREFIX + "/page/";
		conf.put("visible_float", "1");
		conf.put("visible_wx", "0");
		conf.put("visible_qq", "0");
		conf.put("image", "");
		conf.put("android_link", "");
		conf.put("payment", "7");
		conf.put("isRation", "0");
		conf.put("setTitle", "邀请你一起玩");
		conf.put("setText", "我在玩这款游戏，快来和我一起玩吧");
		conf.put("setUrl", pages + "share");
		conf.put("service_qq", "800001234");
		conf.put("service_email", "service@example.com");
		conf.put("official_site", pages + "site");
		conf.put("service_tel", "400-000-1234");
		conf.put("agreement_url", pages + "agreement");
		conf.put("log", "1");
		conf.putAll(StandInServer.table("account.conf"));
		return conf;
	}

	public static int shareCount(String username) {
		String count = StandInServer.table("account.shares").get(lower(username));
		return count != null ? Integer.parseInt(count) : 0;
	}

	public static String rank(String username) {
		return StandInServer.table("account.rank").get(lower(username));
	}

	public static synchronized void recordDeposit(String username, String game, String way, String gold, String money) {
		String name = lower(username);
		try {
			String old = StandInServer.table("account.deposits").get(name);
			JSONArray records = old != null ? new JSONArray(old) : new JSONArray();
			JSONObject record = new JSONObject();
			record.put("game", game);
			record.put("way", way);
			record.put("gold", gold);
			record.put("money", money);
			record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
			records.put(record);
			StandInServer.table("account.deposits").put(name, records.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static Properties paths() {
		Properties paths = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(PATHS);
			paths.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			System.out.println("standin: no " + PREFIX + " routes: cannot read " + PATHS + " (run from the project root): " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return paths;
	}

	static String path(Properties paths, String key) {
		String path = paths.getProperty(key);
		if (path == null || path.length() == 0) {
			throw new IllegalStateException("standin: " + PATHS + " has no " + key);
		}
		return PREFIX + path;
	}

	private static void setupAccount(String userid, Request r) {
		Accounts.setField(userid, "channel", r.get("channel"));
		Accounts.setField(userid, "yyUserChannel", r.get("channel"));
		Accounts.setField(userid, "yyUserCps", r.get("cps"));
		Accounts.setField(userid, "bind_phone", "0");
		Accounts.setField(userid, "bind_username", "");
		Accounts.setField(userid, "isOauth", "0");
		Accounts.setField(userid, "guest", "0");
	}

	private static synchronized String openAccount(String type, String openid, Request r) {
		String key = type + ":" + openid;
		String userid = StandInServer.table("accounts.open").get(key);
		if (userid != null) {
			return userid;
		}
		String name = type + "_" + StandInServer.md5(key).substring(0, 10);
		userid = Accounts.register(name, StandInServer.randomHex(8));
		if (userid == null) {
			userid = Accounts.findUserid(name);
		} else {
			setupAccount(userid, r);
			Accounts.setField(userid, "isOauth", "1");
			try {
				JSONObject info = new JSONObject(r.get("userinfo"));
				String nickname = info.optString("nickname");
				if (nickname.length() > 0) {
					Accounts.setField(userid, "nickname", nickname);
				}
				String gender = info.optString("gender", info.optString("sex"));
				Accounts.setField(userid, "sex", "男".equals(gender) || "1".equals(gender) ? "1"
						: ("女".equals(gender) || "2".equals(gender) ? "2" : "0"));
			} catch (JSONException e) {
				Accounts.setField(userid, "nickname", name);
			}
		}
		if (userid != null) {
			StandInServer.table("accounts.open").put(key, userid);
		}
		return userid;
	}

	private static void startSession(String userid) {
		Accounts.issueLoginSign(userid);
		Accounts.setField(userid, "accesstoken", StandInServer.randomHex(16));
	}

	private static void bindPhone(String userid, String phone) {
		Accounts.setField(userid, "phone", phone);
		Accounts.setField(userid, "bind_phone", "1");
		StandInServer.table("accounts.phones").put(phone, userid);
	}

	private static void sendSms(String phone, String code, String carries, String text) {
		if (code.length() > 0) {
			StandInServer.table("sms.code").put(phone, code + "," + StandInServer.nowSeconds());
		}
		StandInServer.table("sms.text").put(phone, text);
		StandInServer.table("sms.carries").put(phone, carries);
		sent().add(phone + ": " + text);
	}

	private static List<String> sent() {
		return StandInServer.shared("sms.log", Collections.synchronizedList(new ArrayList<String>()));
	}

	private static synchronized boolean useSmsCode(String phone, String code) {
		String entry = StandInServer.table("sms.code").get(phone);
		if (entry == null || code.length() == 0) {
			return false;
		}
		int comma = entry.indexOf(',');
		long sent = Long.parseLong(entry.substring(comma + 1));
		if (!entry.substring(0, comma).equals(code) || StandInServer.nowSeconds() - sent > SMS_CODE_SECONDS) {
			return false;
		}
		StandInServer.table("sms.code").remove(phone);
		return true;
	}

	private static synchronized int countShare(String name) {
		int count = shareCount(name) + 1;
		StandInServer.table("account.shares").put(name, String.valueOf(count));
		return count;
	}

	private static String loginName(String userid, String requested) {
		String name = lower(requested);
		return name.length() > 0 && userid.equals(Accounts.findUserid(name)) ? name : null;
	}

	private static JSONObject userData(String userid, String loginName, boolean withPassword) throws JSONException {
		Map<String, String> record = Accounts.get(userid);
		JSONObject data = new JSONObject();
		data.put("userid", userid);
		data.put("username", loginName != null ? loginName : value(record, "username"));
		if (withPassword) {
			data.put("password", value(record, "password"));
		}
		data.put("openuid", value(record, "openuid"));
		data.put("nickname", value(record, "nickname"));
		data.put("sex", value(record, "sex"));
		data.put("logintime", value(record, "logintime"));
		data.put("sign", value(record, "sign"));
		data.put("accesstoken", value(record, "accesstoken"));
		data.put("bind_username", value(record, "bind_username"));
		data.put("bind_phone", "1".equals(record.get("bind_phone")) ? "1" : "0");
		data.put("isOauth", "1".equals(record.get("isOauth")));
		data.put("yyUserChannel", value(record, "yyUserChannel"));
		data.put("yyUserCps", value(record, "yyUserCps"));
		data.put("channel", value(record, "channel"));
		return data;
	}

	private static String value(Map<String, String> record, String key) {
		String value = record.get(key);
		return value != null ? value : "";
	}

	private static String lower(String text) {
		return text == null ? "" : text.trim().toLowerCase(Locale.US);
	}

	private static String random(String alphabet, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
		}
		return sb.toString();
	}

	private static JSONObject reply(Object code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}
}
