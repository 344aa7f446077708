/*
 * Stores the download list as JSON of the form {"apk":[...]} in the private preferences file "cof"
 * under the key "downloadList". Each read or update loads the stored string, parses it into Game
 * objects, changes the list and writes the whole list back. DownloadManager uses it to detect
 * duplicates, record state changes and prune unfinished entries on exit.
 */
package com.zallavel.downloadmanager.util;

import android.content.Context;

import com.zallavel.downloadmanager.bean.Game;
import com.zallavel.downloadmanager.manager.DownloadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JSONUtil {
	/**
	 * 写入任务下载信息
	 */
	public static void writeDownloadListJson(Context mContext,List<Game> list) {
		JSONArray array;
		try {
			array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				Game apk = list.get(i);
				JSONObject object = new JSONObject();
				object.put("_id", apk.get_id());
				object.put("name", apk.getName());
				object.put("icon", apk.getIcon());
				object.put("alias", apk.getAlias());
				object.put("link", apk.getLink());
				object.put("localpath", apk.getLocalpath());
				object.put("state", apk.getState());
				object.put("progress", apk.getProgress());
				object.put("version", apk.getVersion());
				array.put(object);
			}
			// The top-level key "apk" must match the one that parseDownloadList reads.
			JSONStringer jsonStringer = new JSONStringer().object().key("apk")
					.value(array).endObject();
			PreferenceUtil.submitEditor(mContext.getSharedPreferences("cof", Context.MODE_PRIVATE), "downloadList", jsonStringer.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析任务下载信息
	 */
	public static List<Game> parseDownloadList(String json) {
		try {
			List<Game> list = new ArrayList<Game>();
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONArray("apk");
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				Game game = new Game(jsonObject);
				list.add(game);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns null on malformed JSON, which is why every caller checks for null.
		return null;
	}

	/**
	 * 从本地文件中根据别名检查这个任务是否已经存在
	 */
	public static boolean isFileIsExistInLocal(Context mContext,String alias) {
		boolean isExistFlag = false;
		String json = PreferenceUtil.getDownloadInfo(mContext);
		if (json != null && !"".equals(json)) {
			List<Game> list = parseDownloadList(json);
			if (list == null || list.size() == 0) {
				return false;
			}
			for(int i=0;i<list.size();i++){
				String localalias = list.get(i).getAlias();
				// Matches the alias exactly; an empty or null stored alias never matches.
				if (localalias != null && !"".equals(localalias) && localalias.equals(alias)) {
					return true;
				}
			}
		}
		return isExistFlag;
	}
	
	/**
	 * 更新本地任务状态：完成，暂停，正在下载中
	 */
	public static void updateLocalFileStateInPreference(Context mContext,String alias,String state) {
		String json = PreferenceUtil.getDownloadInfo(mContext);
		if (json != null && !"".equals(json)) {
			List<Game> list = parseDownloadList(json);
			if (list == null || list.size() == 0) {
				return ;
			}
			for(int i=0;i<list.size();i++){
				String localalias = list.get(i).getAlias();
				if (localalias != null && !"".equals(localalias) && localalias.equals(alias)) {
					list.get(i).setState(state);
					// The full list is rewritten for each matching entry, so several entries with
					// the same alias all get the new state.
					writeDownloadListJson(mContext, list);
				}
			}
		}
	}
	
	public static void clearUnUsefulFile(Context mContext){
		String json = PreferenceUtil.getDownloadInfo(mContext);
		if (json != null && !"".equals(json)) {
			List<Game> list = parseDownloadList(json);
			if (list == null || list.size() == 0) {
				return ;
			}
			List<Game> unUsefulApkList = new ArrayList<Game>();
			for(int i=0;i<list.size();i++){
				Game temp = list.get(i);
				// Any state other than finish counts as unfinished, including prepare, going,
				// error and pause.
				if(!(list.get(i).getState()).equals(DownloadManager.DOWNLOAD_FINISH)){
					unUsefulApkList.add(temp);
				}
			}
			// Files and in-memory queue entries are removed first; then the pruned list is saved,
			// leaving only finished entries.
			DownloadManager.deleteApkList(mContext, unUsefulApkList);
			list.removeAll(unUsefulApkList);
			writeDownloadListJson(mContext, list);
		}
	}
	
}
