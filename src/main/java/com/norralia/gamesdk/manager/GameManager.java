/*
 * Serves the game center screens: a paged list of recommended games, an ad list, the details of
 * one game and a download report, all sent through CustomerManager.request. A reply counts as
 * successful only when its code is "1"; otherwise the reading methods return null. The instance
 * keeps the next page number between calls, so paging carries on only while the same GameManager
 * is reused.
 */
package com.norralia.gamesdk.manager;

import android.content.Context;
import android.os.Handler;

import com.norralia.gamesdk.entity.Advertisement;
import com.norralia.gamesdk.entity.RecommendGame;
import com.norralia.gamesdk.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 游戏中心：推荐游戏、广告、游戏详情、下载记录
 */
public class GameManager {

	private static final String GAME_LIST_URL = "game_list_url";
	private static final String GAME_AD_URL = "game_ad_url";
	private static final String GAME_DETAIL_URL = "game_detail_url";
	private static final String GAME_DOWNLOAD_RECORD_URL = "download_record_url";

	private static final String SUCCESS = "1";

	// 每次加载的游戏数量
	private static final int PAGE_SIZE = 6;

	Context mContext;
	Handler mHandler;
	// 下一次请求的页码，加载到数据后加一
	private int mPage = 1;

	public GameManager(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * 加载下一页推荐游戏
	 * @return "gameList" 对应本页的游戏列表；请求失败时为null
	 */
	public synchronized HashMap<String, Object> getGameList() {
		// The method is synchronized so two concurrent loads cannot both send the same page number
		// and then both advance mPage.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", mPage);
		params.put("pagesize", PAGE_SIZE);
		JSONObject json = CustomerManager.request(mContext, GAME_LIST_URL, params);
		if (json == null || !SUCCESS.equals(json.optString("code"))) {
			return null;
		}
		ArrayList<RecommendGame> games = new ArrayList<RecommendGame>();
		JSONArray data = json.optJSONArray("data");
		if (data != null) {
			for (int i = 0, len = data.length(); i < len; i++) {
				JSONObject item = data.optJSONObject(i);
				if (item != null) {
					games.add(parseGame(item));
				}
			}
		}
		// The page advances only when it held at least one game. Page 1 with 6 games moves mPage
		// to 2, while an empty page leaves it at 1, so the next call asks for the same page again.
		if (games.size() > 0) {
			mPage++;
		}
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("gameList", games);
		return result;
	}

	/**
	 * 游戏中心广告
	 * @return 广告列表；请求失败时为null
	 */
	public ArrayList<Advertisement> getAdList() {
		JSONObject json = CustomerManager.request(mContext, GAME_AD_URL, new HashMap<String, Object>());
		if (json == null || !SUCCESS.equals(json.optString("code"))) {
			return null;
		}
		ArrayList<Advertisement> list = new ArrayList<Advertisement>();
		JSONArray data = json.optJSONArray("data");
		if (data != null) {
			for (int i = 0, len = data.length(); i < len; i++) {
				JSONObject item = data.optJSONObject(i);
				if (item == null) {
					continue;
				}
				Advertisement advertisement = new Advertisement();
				advertisement.image = item.optString("image");
				advertisement.type = item.optString("type");
				advertisement.link = item.optString("link");
				advertisement.alias = item.optString("alias");
				list.add(advertisement);
			}
		}
		return list;
	}

	/**
	 * 按游戏标识取游戏详情
	 * @return 游戏详情；没有该游戏或请求失败时为null
	 */
	public RecommendGame getGameDetail(String alias) {
		// An empty alias returns null without making any network request.
		if (StringUtil.isEmpty(alias)) {
			return null;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("alias", alias);
		JSONObject json = CustomerManager.request(mContext, GAME_DETAIL_URL, params);
		if (json == null || !SUCCESS.equals(json.optString("code"))) {
			return null;
		}
		JSONObject data = json.optJSONObject("data");
		// A successful code without a data object is treated like a missing game.
		if (data == null) {
			return null;
		}
		return parseGame(data);
	}

	/**
	 * 游戏下载完成后提交下载记录
	 */
	public JSONObject submitDownloadRecord(String alias) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("alias", alias);
		return CustomerManager.request(mContext, GAME_DOWNLOAD_RECORD_URL, params);
	}

	private RecommendGame parseGame(JSONObject item) {
		RecommendGame game = new RecommendGame();
		game.alias = item.optString("alias");
		game.name = item.optString("name");
		game.icon = item.optString("icon");
		game.link = item.optString("link");
		game.info = item.optString("info");
		// A missing download count reads as "0" rather than an empty string, and a missing or
		// non-numeric star reads as 0.
		game.download_total = item.optString("download_total", "0");
		game.size = item.optString("size");
		game.star = (float) item.optDouble("star", 0);
		JSONArray pictures = item.optJSONArray("pictures");
		if (pictures != null) {
			for (int i = 0, len = pictures.length(); i < len; i++) {
				String picture = pictures.optString(i);
				// Empty screenshot entries are dropped, so pictureList may hold fewer items than
				// the reply's pictures array.
				if (!StringUtil.isEmpty(picture)) {
					game.pictureList.add(picture);
				}
			}
		}
		return game;
	}
}
