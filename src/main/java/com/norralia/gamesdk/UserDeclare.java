/*
 * Keeps the logged-in user in a static cache backed by SharedPreferences: the user JSON sits under
 * "user" in "login_user", and server id, server name, role id and role name each live in their own
 * preferences file. getUser loads and assembles the User on first call, and the setters and
 * saveUserToSP write only while getUser finds a user. clearUser wipes all five files and the
 * cache, after which isLogin reports false.
 */
package com.norralia.gamesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.norralia.gamesdk.entity.User;
import com.norralia.gamesdk.log.Print;
import com.norralia.gamesdk.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDeclare {
	
	/**
	 * Once set, getUser returns this object without rereading preferences, so later writes by the
	 * setters below do not change its fields until the cache is cleared or replaced.
	 */
	private static User user;
	public static boolean visitList = true;
	
	public static boolean isLoginActivity() {
		return LoginActivity.isActivity;
	}
	
	/**
	 * 从登入信息中取得用户信息
	 * @return 当前登入的用户信息，没有取到是为null
	 */
	public static User getUser(Context context) {
		// Server and role values are copied in only when the user is first loaded; each defaults
		// to an empty string when its file has no entry.
		if (user == null) {
			user = getUserFromSP(context);
			if (user != null) {
				user.setServerid(getServerid(context));
				user.setServerName(getServerName(context));
				user.setRoleid(getRoleID(context));
				user.setRolename(getRole(context));
			}
		}
		return user;
	}
	
	public static void setUser(User user) {
		UserDeclare.user = user;
	}
	
	/**
	 * 从本地获取用戶信息
	 */
	private static User getUserFromSP(Context context) {
		User user = null;
		SharedPreferences sp = context.getSharedPreferences("login_user", Context.MODE_PRIVATE);
		String user_str = sp.getString("user", "");
		Print.out("从登入信息中取得用户信息：\n " + user_str);
		// An empty or absent entry leaves user null; malformed JSON is logged and also yields
		// null.
		if(user_str != null && !user_str.equals("")){
			UserManager manager = new UserManager(context, null);
			try {
				JSONObject data = new JSONObject(user_str);
				user = manager.parseJSON(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return user;
	}
	/**
	 * 把用户信息保存到本地
	 * @param json 要保存的用户信息
	 */
	public static void saveUserToSP(Context context, JSONObject json){
		// Writes only when a user is cached or already stored, so with nothing saved yet a caller
		// must setUser first; the cached user is not updated from json.
		User user = getUser(context);
		if (user != null ) {
			SharedPreferences sp = context.getSharedPreferences("login_user", Context.MODE_PRIVATE);
			// commit writes synchronously, so the data is stored when this returns.
			sp.edit().putString("user", json.toString()).commit();
			Print.out("保存当前登入用户信息：\n " + json.toString());
		}
	}
	static String getServerid(Context context){
		SharedPreferences serverIDSP = context.getSharedPreferences("serverid", Context.MODE_PRIVATE);
		return serverIDSP.getString("serverid", "");
	}
	static String getServerName(Context context){
		SharedPreferences serverNameSP = context.getSharedPreferences("serverName", Context.MODE_PRIVATE);
		return serverNameSP.getString("serverName", "");
	}
	static String getRole(Context context){
		SharedPreferences roleSP = context.getSharedPreferences("role", Context.MODE_PRIVATE);
		return roleSP.getString("role", "");
	}
	static String getRoleID(Context context){
		SharedPreferences roleIDSP = context.getSharedPreferences("roleid", Context.MODE_PRIVATE);
		return roleIDSP.getString("roleid", "");
	}
	/**
	 * Like the three setters after it, this does nothing when getUser finds no user.
	 */
	public static void setServerid(Context context, String serverid){
		User user = getUser(context);
		if (user != null ) {
			SharedPreferences serverIDSP = context.getSharedPreferences("serverid", Context.MODE_PRIVATE);
			serverIDSP.edit().putString("serverid", serverid).commit();
		}
	}
	public static void setServerName(Context context, String serverName){
		User user = getUser(context);
		if (user != null ) {
			SharedPreferences serverNameSP = context.getSharedPreferences("serverName", Context.MODE_PRIVATE);
			serverNameSP.edit().putString("serverName", serverName).commit();
		} 
	}
	public static void setRole(Context context, String role){
		User user = getUser(context);
		if (user != null ) {
			SharedPreferences roleSP = context.getSharedPreferences("role", Context.MODE_PRIVATE);
			roleSP.edit().putString("role", role).commit();
		} 
		
	}
	public static void setRoleID(Context context, String roleid){
		User user = getUser(context);
		if (user != null ) {
			SharedPreferences roleIDSP = context.getSharedPreferences("roleid", Context.MODE_PRIVATE);
			roleIDSP.edit().putString("roleid", roleid).commit();
		}
	}
	
	/**
	 * 清除本地保存的登入用戶信息
	 */
	public static void clearUser(Context context){
		SharedPreferences sp = context.getSharedPreferences("login_user", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
		SharedPreferences serverIDSP = context.getSharedPreferences("serverid", Context.MODE_PRIVATE);
		serverIDSP.edit().clear().commit();
		SharedPreferences roleSP = context.getSharedPreferences("role", Context.MODE_PRIVATE);
		roleSP.edit().clear().commit();
		SharedPreferences roleIDSP = context.getSharedPreferences("roleid", Context.MODE_PRIVATE);
		roleIDSP.edit().clear().commit();
		SharedPreferences serverNameSP = context.getSharedPreferences("serverName", Context.MODE_PRIVATE);
		serverNameSP.edit().clear().commit();
		// Resetting the cache makes the next getUser reread the now-empty preferences and return
		// null.
		user = null;
	}
	
	/**
	 * 用户是否是登入状态
	 */
	public static boolean isLogin(Context context) {
		return getUser(context) != null;
	}
}
