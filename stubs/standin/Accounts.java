// Stand-in for the account SDK server's user store: accounts registered and checked in memory, login sessions with a sign per user.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

	private static final long FIRST_USERID = 10000;

	public static synchronized String register(String name, String password) {
		if (name == null || name.length() == 0 || password == null || password.length() == 0) {
			return null;
		}
		Map<String, String> names = StandInServer.table("accounts.names");
		if (names.putIfAbsent(name, "") != null) {
			return null;
		}
		String userid = String.valueOf(FIRST_USERID + StandInServer.counter("accounts.userid").incrementAndGet());
		Map<String, String> record = new ConcurrentHashMap<String, String>();
		record.put("userid", userid);
		record.put("username", name);
		record.put("password", password);
		record.put("nickname", name);
		record.put("sex", "0");
		record.put("openuid", StandInServer.md5("openuid" + userid).substring(0, 16));
		record.put("logintime", "");
		record.put("sign", "");
		records().put(userid, record);
		names.put(name, userid);
		return userid;
	}

	public static synchronized boolean addName(String name, String userid) {
		if (name == null || name.length() == 0 || record(userid) == null) {
			return false;
		}
		return StandInServer.table("accounts.names").putIfAbsent(name, userid) == null;
	}

	public static String checkLogin(String name, String password) {
		String userid = findUserid(name);
		if (userid == null || password == null) {
			return null;
		}
		return password.equals(field(userid, "password")) ? userid : null;
	}

	public static String login(String name, String password) {
		String userid = checkLogin(name, password);
		if (userid == null) {
			return null;
		}
		issueLoginSign(userid);
		return userid;
	}

	public static String issueLoginSign(String userid) {
		Map<String, String> record = record(userid);
		if (record == null) {
			return null;
		}
		String sign = StandInServer.randomHex(16);
		record.put("logintime", String.valueOf(StandInServer.nowSeconds()));
		record.put("sign", sign);
		StandInServer.table("accounts.sessions").put(userid, sign);
		return sign;
	}

	public static boolean checkLoginSign(String userid, String sign) {
		if (userid == null || sign == null || sign.length() == 0) {
			return false;
		}
		return sign.equals(StandInServer.table("accounts.sessions").get(userid));
	}

	public static void endSession(String userid) {
		StandInServer.table("accounts.sessions").remove(userid);
	}

	public static String findUserid(String name) {
		if (name == null) {
			return null;
		}
		String userid = StandInServer.table("accounts.names").get(name);
		return userid != null && userid.length() > 0 ? userid : null;
	}

	public static String field(String userid, String field) {
		Map<String, String> record = record(userid);
		return record != null ? record.get(field) : null;
	}

	public static boolean setField(String userid, String field, String value) {
		Map<String, String> record = record(userid);
		if (record == null) {
			return false;
		}
		record.put(field, value != null ? value : "");
		return true;
	}

	public static Map<String, String> get(String userid) {
		Map<String, String> record = record(userid);
		return record != null ? new HashMap<String, String>(record) : null;
	}

	public static JSONObject toJson(String userid) throws JSONException {
		Map<String, String> record = record(userid);
		if (record == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		for (Map.Entry<String, String> entry : record.entrySet()) {
			json.put(entry.getKey(), entry.getValue());
		}
		return json;
	}

	private static Map<String, String> record(String userid) {
		return userid != null ? records().get(userid) : null;
	}

	private static Map<String, Map<String, String>> records() {
		return StandInServer.shared("accounts.records", new ConcurrentHashMap<String, Map<String, String>>());
	}
}
