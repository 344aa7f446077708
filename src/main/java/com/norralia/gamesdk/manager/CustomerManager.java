/*
 * Each public method builds a parameter map and sends it through the static request helper. That
 * helper merges in the common parameters and the current username, signs the map, POSTs it and
 * parses the JSON reply. Any failure surfaces as a null JSONObject, which the list methods turn
 * into null or an empty result. GameManager reuses request as well, so changing its merge order or
 * error handling affects both classes.
 */
package com.norralia.gamesdk.manager;

import android.content.Context;
import android.os.Handler;

import com.norralia.gamesdk.UserDeclare;
import com.norralia.gamesdk.entity.InterlocutionRecord;
import com.norralia.gamesdk.entity.Question;
import com.norralia.gamesdk.entity.QuestionType;
import com.norralia.gamesdk.entity.Reslut;
import com.norralia.gamesdk.entity.User;
import com.norralia.gamesdk.log.Print;
import com.norralia.gamesdk.util.HttpUtils;
import com.norralia.gamesdk.util.Signature;
import com.norralia.gamesdk.util.StreamUtils;
import com.norralia.gamesdk.util.StringUtil;
import com.norralia.gamesdk.util.WebUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * 客服、粉丝页、货币兑换
 */
public class CustomerManager {

	/**
	 * These are property keys looked up in the configuration that WebUtil reads, not addresses
	 * themselves.
	 */
	private static final String LOGIN_OTHER_UCAPP_URL = "login_other_ucapp_url";
	private static final String QUESTION_TYPE_URL = "question_type_url";
	private static final String SUBMIT_QUESTION_URL = "submit_question_url";
	private static final String INTERLOCUTION_RECORD_URL = "interlocution_record_url";

	/**
	 * The code, compared as a string, that marks a successful reply to the question type request.
	 */
	private static final String SUCCESS = "1";

	Context mContext;
	Handler mHandler;

	public CustomerManager(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * 取其他用户中心页面的登录地址
	 * @param type 1:货币兑换 2:粉丝页
	 * @return 含"url"的结果；请求失败时为null
	 */
	public JSONObject loginOtherUcapp(String type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		// Role fields go into the interface map, so request merges them last and they replace any
		// common parameter with the same name.
		putRoleInfo(params);
		return request(mContext, LOGIN_OTHER_UCAPP_URL, params);
	}

	/**
	 * 客服问题类型
	 * @return 类型列表；请求失败时为null
	 */
	public List<QuestionType> getQuestionType() {
		JSONObject json = request(mContext, QUESTION_TYPE_URL, new HashMap<String, Object>());
		// A reply whose code is not "1", including a reply with no code at all, is treated the
		// same as no reply.
		if (json == null || !SUCCESS.equals(json.optString("code"))) {
			return null;
		}
		List<QuestionType> types = new ArrayList<QuestionType>();
		JSONArray data = json.optJSONArray("data");
		if (data != null) {
			for (int i = 0, len = data.length(); i < len; i++) {
				JSONObject item = data.optJSONObject(i);
				if (item != null) {
					// optInt yields 0 when "id" is missing or not numeric, so such types still
					// appear, with id 0.
					types.add(new QuestionType(item.optInt("id"), item.optString("title")));
				}
			}
		}
		return types;
	}

	/**
	 * 提交问题
	 * @return 服务器返回的 code、message；请求失败时为null
	 */
	public JSONObject submitQuestion(Question question) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type_id", question.typeId);
		params.put("content", question.content);
		putRoleInfo(params);
		return request(mContext, SUBMIT_QUESTION_URL, params);
	}

	/**
	 * 问答记录
	 * @return "result" 对应Reslut（code 16 为成功），"list" 对应记录列表
	 */
	public HashMap<String, Object> getInterlocutionRecords() {
		HashMap<String, Object> result = new HashMap<String, Object>();
		List<InterlocutionRecord> records = new ArrayList<InterlocutionRecord>();
		JSONObject json = request(mContext, INTERLOCUTION_RECORD_URL, new HashMap<String, Object>());
		// Unlike the other methods, this one never returns null. With no reply the caller gets an
		// empty Reslut and an empty list, so the caller must check the code itself.
		if (json == null) {
			result.put("result", new Reslut("", ""));
			result.put("list", records);
			return result;
		}
		// Records are parsed whatever the code is; the code is only handed back inside the Reslut.
		JSONArray data = json.optJSONArray("data");
		if (data != null) {
			for (int i = 0, len = data.length(); i < len; i++) {
				JSONObject item = data.optJSONObject(i);
				if (item == null) {
					continue;
				}
				InterlocutionRecord record = new InterlocutionRecord();
				record.typeTitle = item.optString("type_title");
				record.question = item.optString("question");
				record.answer = item.optString("answer");
				record.questionTime = item.optString("question_time");
				record.answerTime = item.optString("answer_time");
				records.add(record);
			}
		}
		result.put("result", new Reslut(json.optString("code", ""), json.optString("message", "")));
		result.put("list", records);
		return result;
	}

	/**
	 * Adds nothing when no user is stored, and turns null role fields into empty strings so the
	 * map holds no null values for them.
	 */
	private void putRoleInfo(HashMap<String, Object> params) {
		User user = UserDeclare.getUser(mContext);
		if (user != null) {
			params.put("serverid", notNull(user.getServerid()));
			params.put("servername", notNull(user.getServerName()));
			params.put("roleid", notNull(user.getRoleid()));
			params.put("rolename", notNull(user.getRolename()));
		}
	}

	private String notNull(String value) {
		return value == null ? "" : value;
	}

	/**
	 * 公共参数 + 用户名 + 接口参数，签名后POST到配置中的地址（相对domain_host）
	 */
	static JSONObject request(Context mContext, String urlKey, HashMap<String, Object> data) {
		JSONObject result = null;
		try {
			WebUtil wu = new WebUtil();
			Properties properties = wu.getProperties(mContext);
			String url = properties.getProperty(urlKey);

			HashMap<String, Object> params = new HashMap<String, Object>();
			// Merge order settles key clashes: common values come first, then username, then the
			// caller's map, so an interface parameter that shares a name with a common one wins.
			params.putAll(UserManager.addCommon(mContext));
			params.put("username", UserManager.getCurrentName(mContext));
			params.putAll(data);
			// The signature is computed from the map as it stands, so every other parameter must
			// be added before this line.
			params.put("sign", Signature.parse(mContext, params));

			// The property value is passed on unchanged; unlike UserManager.requestForString, no
			// domain_host prefix is added here.
			InputStream read = HttpUtils.postByHttpClient(mContext, urlKey, url, params);
			String str = StreamUtils.read(read);
			Print.out(urlKey + "==" + str);
			// An empty body gives null. A body that is not JSON throws, and the catch below also
			// turns that into null.
			if (!StringUtil.isEmpty(str)) {
				result = new JSONObject(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
