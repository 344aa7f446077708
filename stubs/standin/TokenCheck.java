// Stand-in for the channel framework's token check: POST /sdkall/checkToken, accepted (code 15) only for a session the account store issued.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

class TokenCheck {

	static final int CODE_OK = 15;
	static final int CODE_FAILED = 3;

	static void addTo(Map<String, Route> routes) {
		routes.put("/sdkall/checkToken", new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				JSONObject args;
				try {
					args = new JSONObject(r.get("args"));
				} catch (JSONException e) {
					return failed();
				}
				String userid = args.optString("userid");
				String platformId = r.get("platformId");
				if (userid.length() == 0 || platformId.length() == 0
						|| !Accounts.checkLoginSign(userid, args.optString("Sign"))) {
					return failed();
				}
				String timestamp = String.valueOf(StandInServer.nowSeconds());
				String sign = StandInServer.md5(userid + timestamp + platformId);
				StandInServer.table("check.timestamp").put(userid, timestamp);
				StandInServer.table("check.sign").put(userid, sign);
				StandInServer.table("check.nickname").put(userid, args.optString("nickname"));
				JSONObject issued = new JSONObject();
				issued.put("userid", userid);
				issued.put("timestamp", timestamp);
				issued.put("sign", sign);
				return new JSONObject().put("code", CODE_OK).put("message", "ok")
						.put("data", new JSONObject().put("args", issued));
			}
		});
	}

	static boolean checkIssued(String userid, String timestamp, String sign) {
		return timestamp.equals(StandInServer.table("check.timestamp").get(userid))
				&& sign.equals(StandInServer.table("check.sign").get(userid));
	}

	static String nickname(String userid) {
		String nickname = StandInServer.table("check.nickname").get(userid);
		if (nickname == null || nickname.length() == 0) {
			nickname = Accounts.field(userid, "nickname");
		}
		return nickname != null ? nickname : "";
	}

	private static JSONObject failed() throws JSONException {
		return new JSONObject().put("code", CODE_FAILED).put("message", "token check failed")
				.put("data", new JSONObject().put("args", new JSONObject()));
	}
}
