// Stand-in for the SDK server's routes (user centre, pay, analysis): GET with query fields, replies {"ret":0,"msg":...}.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

class SdkRoutes {

	static void addTo(Map<String, Route> routes) {
		routes.put("/user/getInitInfo", new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String missing = r.missing("app_id", "time");
				if (missing != null) {
					return fail("missing " + missing);
				}
				JSONObject msg = new JSONObject();
				msg.put("reyun_id", "ry" + r.get("app_id"));
				msg.put("single_url", StandInServer.baseUrl() + "/analysis");
				return ok(msg);
			}
		});
		routes.put("/user/chlLoginOut/getAccount", new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String missing = r.missing("app_id", "channelId", "os", "userId", "platformId", "timestamp", "check_sign");
				if (missing != null) {
					return fail("missing " + missing);
				}
				String userId = r.get("userId");
				if (!TokenCheck.checkIssued(userId, r.get("timestamp"), r.get("check_sign"))) {
					return fail("check_sign error");
				}
				String token = StandInServer.randomHex(16);
				StandInServer.table("tokens").put(userId, token);
				String nickName = TokenCheck.nickname(userId);
				JSONObject msg = new JSONObject();
				msg.put("token", token);
				msg.put("nick_name", nickName.length() > 0 ? nickName : userId);
				msg.put("time", StandInServer.nowSeconds());
				return ok(msg);
			}
		});
		routes.put("/pay/getPayType/az", new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String missing = r.missing("app_id", "sdk_v_id", "time", "version_id");
				if (missing != null) {
					return fail("missing " + missing);
				}
				int t = 1;
				int m = 0;
				String route = StandInServer.table("payRoutes").get(r.get("app_id"));
				if (route != null) {
					String[] parts = route.split(",");
					t = Integer.parseInt(parts[0]);
					m = Integer.parseInt(parts[1]);
				}
				JSONObject msg = new JSONObject();
				msg.put("t", t);
				msg.put("m", m);
				return ok(msg);
			}
		});
		routes.put("/pay/api/getOrderNum", new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String missing = r.missing("app_id", "platform", "time", "pay_type", "order");
				if (missing != null) {
					return fail("missing " + missing);
				}
				JSONObject order;
				try {
					order = new JSONObject(r.get("order"));
					if (r.has("extra")) {
						new JSONObject(r.get("extra"));
					}
				} catch (JSONException e) {
					return fail("bad json: " + e.getMessage());
				}
				if (order.optString("total_fee").length() == 0) {
					return fail("order lacks total_fee");
				}
				if (order.optString("cp_trade_id").length() == 0) {
					return fail("order lacks cp_trade_id");
				}
				String billNo = "TF" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())
						+ String.format(Locale.US, "%06d", StandInServer.counter("bill").incrementAndGet());
				JSONObject stored = new JSONObject();
				stored.put("bill_no", billNo);
				stored.put("app_id", r.get("app_id"));
				stored.put("platform", r.get("platform"));
				stored.put("pay_type", r.get("pay_type"));
				stored.put("extra", r.get("extra"));
				stored.put("order", order);
				StandInServer.table("orders").put(billNo, stored.toString());
				return ok(billNo);
			}
		});
		String[] kinds = { "streamDeviceActive", "streamNewAccount", "streamRecharge" };
		for (final String kind : kinds) {
			routes.put("/analysis/stream/" + kind, new Route() {
				@Override
				public JSONObject answer(Request r) throws JSONException {
					if (!r.has("app_id")) {
						return fail("missing app_id");
					}
					StandInServer.counter("report." + kind).incrementAndGet();
					return ok("ok");
				}
			});
		}
	}

	static JSONObject ok(Object msg) throws JSONException {
		return new JSONObject().put("ret", 0).put("msg", msg);
	}

	static JSONObject fail(String reason) throws JSONException {
		return new JSONObject().put("ret", 1).put("msg", reason);
	}
}
