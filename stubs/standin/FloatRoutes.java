// Stand-in for the game SDK server's floating-menu parts: game centre (paged game list, ads, game detail), customer
// service (question types, questions stored per account and answered from the type's template, Q&A records), the
// fans / currency-exchange pages, and the placeholder images and pages those replies link to.
// POST form fields under /gamesdk/<path from src/main/assets/ppgame_sdk.properties>; replies {"code":..,"message":..,"data":..}.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class FloatRoutes {

	static final String PREFIX = AccountRoutes.PREFIX;
	static final String PATHS = AccountRoutes.PATHS;
	static final String PAGES = PREFIX + "/float/page/";
	static final String IMAGES = PREFIX + "/float/image/";

	static final int PAGE_SIZE = 6;
	static final int MAX_PAGE_SIZE = 50;
	static final int MAX_QUESTION = 500;
	static final int AD_GAMES = 3;
	static final int PICTURES = 3;

	// id, title, answer template (%1$s ticket number)
	private static final String[][] QUESTION_TYPES = {
			{ "1", "充值问题", "您好，单号%1$s已受理。请提供充值时间、金额和支付方式，我们会在24小时内核实到账情况并为您补发。" },
			{ "2", "账号问题", "您好，单号%1$s已受理。请先绑定手机，可通过短信找回密码；账号被盗请联系客服QQ冻结账号。" },
			{ "3", "游戏BUG", "您好，单号%1$s已受理。问题已转给技术同事排查，修复后会通过公告通知，感谢您的反馈。" },
			{ "4", "建议反馈", "您好，单号%1$s已受理。您的建议已记录，我们会认真评估，感谢您对游戏的支持。" },
			{ "5", "其他问题", "您好，单号%1$s已受理。客服会尽快与您联系，请留意游戏内消息。" } };

	// alias, name, info, star, downloads before the ones recorded here
	private static final String[][] GAMES = {
			{ "xianxia", "仙侠奇缘", "修仙题材角色扮演，自由拜师、炼丹、御剑飞行，组队挑战上古秘境。", "4.5", "12800" },
			{ "sanguo", "三国霸业", "策略国战手游，招募名将、排兵布阵，与百万玩家逐鹿中原。", "4.0", "9650" },
			{ "xiyou", "西游降魔", "卡牌养成加即时战斗，收集西游群妖，组建最强取经队伍。", "4.5", "7420" },
			{ "wuxia", "江湖风云", "武侠动作手游，轻功连招自由搭配，帮派争霸夺城。", "3.5", "5310" },
			{ "moyu", "魔域远征", "暗黑风格刷宝游戏，随机词缀装备，多人副本协作。", "4.0", "4870" },
			{ "paoku", "天天酷跑", "休闲跑酷，一根手指即可操作，挑战好友排行榜。", "3.5", "15200" },
			{ "xiaoxiao", "甜蜜消消乐", "三消休闲，千余关卡，每日签到领体力。", "4.0", "20100" },
			{ "qiuqiu", "球球大作战", "多人实时对战，吞噬成长，组队开黑。", "4.5", "18300" } };

	static void addTo(Map<String, Route> routes) {
		Properties paths = AccountRoutes.paths();
		if (paths == null) {
			return;
		}
		routes.put(AccountRoutes.path(paths, "game_list_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				int page = number(r.get("page"), 1);
				int pageSize = number(r.get("pagesize"), PAGE_SIZE);
				if (page < 1 || pageSize < 1 || pageSize > MAX_PAGE_SIZE) {
					return reply(2, "参数错误");
				}
				List<JSONObject> games = games();
				JSONArray data = new JSONArray();
				int from = (page - 1) * pageSize;
				for (int i = from; i < games.size() && i < from + pageSize; i++) {
					data.put(gameJson(games.get(i)));
				}
				return reply(1, "ok").put("page", page).put("total", games.size()).put("data", data);
			}
		});
		routes.put(AccountRoutes.path(paths, "game_ad_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				List<JSONObject> games = games();
				JSONArray data = new JSONArray();
				for (int i = 0; i < games.size() && i < AD_GAMES; i++) {
					String alias = games.get(i).getString("alias");
					JSONObject ad = new JSONObject();
					ad.put("image", imageUrl("banner-" + alias));
					ad.put("type", "1");
					ad.put("alias", alias);
					ad.put("link", "");
					data.put(ad);
				}
				JSONObject event = new JSONObject();
				event.put("image", imageUrl("banner-event"));
				event.put("type", "2");
				event.put("alias", "");
				event.put("link", StandInServer.baseUrl() + PAGES + "event");
				data.put(event);
				return reply(1, "ok").put("data", data);
			}
		});
		routes.put(AccountRoutes.path(paths, "game_detail_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				if (!r.has("alias")) {
					return reply(2, "missing alias");
				}
				games();
				String stored = StandInServer.table("float.games").get(r.get("alias"));
				if (stored == null) {
					return reply(3, "游戏不存在");
				}
				return reply(1, "ok").put("data", gameJson(new JSONObject(stored)));
			}
		});
		routes.put(AccountRoutes.path(paths, "question_type_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				JSONArray data = new JSONArray();
				for (String[] type : QUESTION_TYPES) {
					data.put(new JSONObject().put("id", Integer.parseInt(type[0])).put("title", type[1]));
				}
				return reply(1, "ok").put("data", data);
			}
		});
		routes.put(AccountRoutes.path(paths, "submit_question_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String name = lower(r.get("username"));
				if (Accounts.findUserid(name) == null) {
					return reply(101, "账号不存在");
				}
				String[] type = questionType(r.get("type_id"));
				if (type == null) {
					return reply(2, "请选择问题类型");
				}
				String content = r.get("content").trim();
				if (content.length() == 0) {
					return reply(3, "问题内容不能为空");
				}
				if (content.length() > MAX_QUESTION) {
					return reply(4, "问题内容不能超过" + MAX_QUESTION + "字");
				}
				String ticket = String.format(Locale.US, "Q%06d", StandInServer.counter("float.question").incrementAndGet());
				String now = now();
				JSONObject record = new JSONObject();
				record.put("ticket", ticket);
				record.put("type_id", Integer.parseInt(type[0]));
				record.put("type_title", type[1]);
				record.put("question", content);
				record.put("question_time", now);
				record.put("serverid", r.get("serverid"));
				record.put("rolename", r.get("rolename"));
				record.put("answer", String.format(Locale.US, type[2], ticket));
				record.put("answer_time", now);
				addQuestion(name, record);
				return reply(1, "问题已提交，单号" + ticket + "，客服会尽快回复");
			}
		});
		routes.put(AccountRoutes.path(paths, "interlocution_record_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String name = lower(r.get("username"));
				if (Accounts.findUserid(name) == null) {
					return reply(101, "账号不存在");
				}
				JSONArray stored = questions(name);
				JSONArray data = new JSONArray();
				for (int i = stored.length() - 1; i >= 0; i--) {
					data.put(stored.getJSONObject(i));
				}
				return reply(16, "ok").put("data", data);
			}
		});
		routes.put(AccountRoutes.path(paths, "login_other_ucapp_url"), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String name = lower(r.get("username"));
				if (Accounts.findUserid(name) == null) {
					return reply(101, "账号不存在");
				}
				String page;
				if ("1".equals(r.get("type"))) {
					page = "exchange";
				} else if ("2".equals(r.get("type"))) {
					page = "fans";
				} else {
					return reply(2, "type error");
				}
				String ticket = StandInServer.randomHex(8);
				StandInServer.table("float.tickets").put(ticket, page + "," + name);
				String url = StandInServer.baseUrl() + PAGES + page + "?ticket=" + ticket;
				return reply(1, "ok").put("url", url);
			}
		});
		routes.put(PAGES, new Route.Raw() {
			@Override
			public byte[] bytes(Request r) {
				return page(r.path.substring(PAGES.length()), r.get("ticket"));
			}

			@Override
			public String contentType() {
				return "text/html; charset=utf-8";
			}
		});
		routes.put(IMAGES, new Route.Raw() {
			@Override
			public byte[] bytes(Request r) {
				String name = r.path.substring(IMAGES.length());
				if (!"GET".equals(r.method) || !name.matches("[a-z]+-[A-Za-z0-9_.]+\\.png")) {
					return null;
				}
				int width = 96;
				int height = 96;
				if (name.startsWith("banner-")) {
					width = 320;
					height = 160;
				} else if (name.startsWith("shot-")) {
					width = 180;
					height = 320;
				}
				return png(width, height, 0x404040 | (name.hashCode() & 0xBFBFBF));
			}

			@Override
			public String contentType() {
				return "image/png";
			}
		});
	}

	public static void putGame(String alias, String name, String info, float star) {
		games();
		String old = StandInServer.table("float.games").get(alias);
		try {
			JSONObject game = new JSONObject();
			game.put("alias", alias);
			game.put("name", name);
			game.put("info", info);
			game.put("star", star);
			game.put("downloads", old != null ? new JSONObject(old).optInt("downloads") : 0);
			game.put("order", old != null ? new JSONObject(old).optLong("order")
					: StandInServer.counter("float.gameOrder").incrementAndGet());
			StandInServer.table("float.games").put(alias, game.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void removeGame(String alias) {
		games();
		StandInServer.table("float.games").remove(alias);
	}

	public static int questionCount(String username) {
		return questions(lower(username)).length();
	}

	static List<JSONObject> games() {
		Map<String, String> table = StandInServer.table("float.games");
		if (StandInServer.table("float.meta").putIfAbsent("seeded", "1") == null) {
			try {
				for (String[] game : GAMES) {
					JSONObject json = new JSONObject();
					json.put("alias", game[0]);
					json.put("name", game[1]);
					json.put("info", game[2]);
					json.put("star", Double.parseDouble(game[3]));
					json.put("downloads", Integer.parseInt(game[4]));
					json.put("order", StandInServer.counter("float.gameOrder").incrementAndGet());
					table.put(game[0], json.toString());
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		List<JSONObject> games = new ArrayList<JSONObject>();
		for (String stored : table.values()) {
			try {
				games.add(new JSONObject(stored));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		Collections.sort(games, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				long x = a.optLong("order");
				long y = b.optLong("order");
				return x < y ? -1 : (x == y ? 0 : 1);
			}
		});
		return games;
	}

	private static JSONObject gameJson(JSONObject game) throws JSONException {
		String alias = game.getString("alias");
		JSONObject json = new JSONObject();
		json.put("alias", alias);
		json.put("name", game.getString("name"));
		json.put("icon", imageUrl("icon-" + alias));
		json.put("link", DownloadRoutes.fileUrl(alias));
		json.put("info", game.getString("info"));
		json.put("download_total", String.valueOf(game.optInt("downloads") + DownloadRoutes.downloadCount(alias)));
		json.put("size", sizeText(DownloadRoutes.gameFile(alias + ".apk").length));
		json.put("star", game.optDouble("star"));
		JSONArray pictures = new JSONArray();
		for (int i = 1; i <= PICTURES; i++) {
			pictures.put(imageUrl("shot-" + alias + "_" + i));
		}
		json.put("pictures", pictures);
		return json;
	}

	private static String[] questionType(String id) {
		for (String[] type : QUESTION_TYPES) {
			if (type[0].equals(id.trim())) {
				return type;
			}
		}
		return null;
	}

	private static JSONArray questions(String name) {
		String stored = StandInServer.table("float.questions").get(name);
		try {
			return stored != null ? new JSONArray(stored) : new JSONArray();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static synchronized void addQuestion(String name, JSONObject record) {
		JSONArray records = questions(name);
		records.put(record);
		StandInServer.table("float.questions").put(name, records.toString());
	}

	private static byte[] page(String page, String ticket) {
		String title;
		String body;
		if ("event".equals(page)) {
			title = "精彩活动";
			body = "<p>新服开启，登录即送豪华礼包。</p>";
		} else if ("fans".equals(page) || "exchange".equals(page)) {
			String entry = StandInServer.table("float.tickets").get(ticket);
			if (entry == null || !entry.startsWith(page + ",")) {
				return html("登录失效", "<p>登录已失效，请关闭后重新打开。</p>");
			}
			String name = escape(entry.substring(entry.indexOf(',') + 1));
			if ("fans".equals(page)) {
				title = "粉丝专区";
				body = "<p>欢迎你，" + name + "</p><p>关注官方粉丝群，第一时间获取礼包与活动。</p>"
						+ "<p><a href=\"javascript:android.closeButton()\">关闭</a></p>";
			} else {
				title = "货币兑换";
				body = "<p>账号：" + name + "</p><p>1元 = 10元宝，兑换后即时到账。</p>";
			}
		} else {
			return null;
		}
		return html(title, body);
	}

	private static byte[] html(String title, String body) {
		String text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
				+ "<body style=\"background:#F7F7F7;color:#333333;font-family:sans-serif\"><h1>" + title + "</h1>"
				+ body + "</body></html>";
		try {
			return text.getBytes("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] png(int width, int height, int rgb) {
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			for (int y = 0; y < height; y++) {
				pixels.write(0);
				for (int x = 0; x < width; x++) {
					pixels.write((rgb >> 16) & 0xff);
					pixels.write((rgb >> 8) & 0xff);
					pixels.write(rgb & 0xff);
				}
			}
			Deflater deflater = new Deflater();
			deflater.setInput(pixels.toByteArray());
			deflater.finish();
			ByteArrayOutputStream compressed = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			while (!deflater.finished()) {
				int n = deflater.deflate(buffer);
				compressed.write(buffer, 0, n);
			}
			deflater.end();

			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream ihdr = new DataOutputStream(header);
			ihdr.writeInt(width);
			ihdr.writeInt(height);
			ihdr.writeByte(8);
			ihdr.writeByte(2);
			ihdr.writeByte(0);
			ihdr.writeByte(0);
			ihdr.writeByte(0);

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", compressed.toByteArray());
			chunk(out, "IEND", new byte[0]);
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeInt(data.length);
		out.write(name);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	private static String imageUrl(String name) {
		return StandInServer.baseUrl() + IMAGES + name + ".png";
	}

	private static String sizeText(long bytes) {
		if (bytes >= 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024.0));
		}
		return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
	}

	private static int number(String text, int fallback) {
		if (text == null || text.trim().length() == 0) {
			return fallback;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String lower(String text) {
		return text == null ? "" : text.trim().toLowerCase(Locale.US);
	}

	private static JSONObject reply(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}

}
