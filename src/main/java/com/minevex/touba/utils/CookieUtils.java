/*
 * Stores the login cookie, login flags, profile fields and per-recommendation markers as single
 * keys in the private "global_config" SharedPreferences file, the same file AppUpdateUtil uses for
 * its download id. Each save method writes one key and commits it; each getter reads that key with
 * a default of null for strings, false for booleans and "" for the recommendation markers.
 * setCookie works apart from the rest: it pushes a cookie string that the caller supplies into the
 * WebView cookie store and does not read the saved one.
 */
package com.minevex.touba.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 *  本地保存 Cookie 及用户信息
 */
public class CookieUtils {
	/**
	 * 保存 Cookie
	 */
	public static void saveCookie(Context context, String cookie){
		// A null or empty cookie leaves the previously saved value in place rather than clearing
		// it; deleteCookie is the way to clear it.
		if(!TextUtils.isEmpty(cookie)){
			SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);				
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("Cookie", cookie);
			// commit blocks until the value is written and returns a success flag that every
			// method here ignores.
			editor.commit();
		}
	}
	
	/**
	 * 给 WebView 设置 Cookie
	 */
	public static void setCookie(Context context, String cookie){
		// The sync manager must be created before getInstance is called on it; sync then flushes
		// the cookie to persistent storage.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The cookie is always set for this one fixed server URL, whatever host the WebView later
		// loads.
		cookieManager.setCookie("http://www.appserver.example", cookie);
		CookieSyncManager.getInstance().sync();	
	}
	
	/**
	 * 提供获取 Cookie 的方法
	 */
	public static String getCookie(Context context){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
		// Returns null both when no cookie was ever saved and after deleteCookie.
		String cookie = sp.getString("Cookie", null);
		return cookie;
	}
	
	/**
	 * 删除 cookie
	 * @param context
	 */
	public static void deleteCookie(Context context){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);				
		SharedPreferences.Editor editor = sp.edit();
		// Only the cookie key is removed; the login flags, user id and profile fields stay until
		// they are cleared separately.
		editor.remove("Cookie");
		editor.commit();
	}
	
	/**
	 * 保存当前用户登录状态
	 * @param context
	 * @param isLogin
	 */
	public static void saveCurrentLoginState(Context context, boolean isLogin){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);				
		SharedPreferences.Editor editor = sp.edit();
		// Both login flags default to false when never saved, so a fresh install reads as logged
		// out both now and last time.
		editor.putBoolean("currentLoginState", isLogin);
		editor.commit();
	}
	
	/**
	 * 保存用户上次登录状态
	 * @param context
	 * @param isLogin
	 */
	public static void saveLastLoginState(Context context, boolean isLogin){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);				
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("lastLoginState", isLogin);
		editor.commit();
	}
	
	/**
	 * 保存用户id
	 */
	public static void saveUserId(Context context, String userId){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);				
		SharedPreferences.Editor editor = sp.edit();
		// Passing null for a string value removes the key, so the matching getter then returns its
		// null default.
		editor.putString("userId", userId);
		editor.commit();
	}
	/**
	 * 获取当前用户登录状态
	 * 
	 * @param context
	 */
	public static boolean getCurrentLoginState(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global_config",
				Context.MODE_PRIVATE);
		// currentLoginState and lastLoginState are independent keys, and nothing here copies one
		// into the other.
		boolean isLogin = sp.getBoolean("currentLoginState", false);
		return isLogin;
	}
	
	/**
	 * 获取用户上次登录状态
	 * @param context
	 */
	public static boolean getLastLoginState(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global_config",
				Context.MODE_PRIVATE);
		boolean isLogin = sp.getBoolean("lastLoginState", false);
		return isLogin;
	}
	
	/**
	 * 获取用户 id
	 * 
	 * @param context
	 */
	public static String getUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global_config",
				Context.MODE_PRIVATE);
		// getUserId, getUserName, getMobile, getPwd and getPhotoUrl all return null when their key
		// was never saved.
		String userId = sp.getString("userId", null);
		return userId;
	}
	
	/**
	 * 保存用户名
	 * @param context
	 */
	public static void saveUserName(Context context, String name){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);				
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("name", name);
		editor.commit();
	}
	
	/**
	 * 获取用户名
	 * @param context
	 */
	public static String getUserName(Context context){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
		String name  = sp.getString("name", null);
		return name;
	}

	/**
	 * 保存手机号码
	 * @param context
	 * @param mobile
	 */
	public static void saveMobile(Context context, String mobile){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);				
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("mobile", mobile);
		editor.commit();
	}
	
	/**
	 * 获取手机号码
	 * @param context
	 */
	public static String getMobile(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
		String mobile  = sp.getString("mobile", null);
		return mobile;
	}

	/**
	 * 保存本地密码
	 * @param context
	 * @param pwd
	 */
	public static void savePwd(Context context, String pwd){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);				
		SharedPreferences.Editor editor = sp.edit();
		// The password is stored exactly as given and read back unchanged by getPwd.
		editor.putString("pwd", pwd);
		editor.commit();
	}
	
	/**
	 * 获取本地密码
	 * @param context
	 */
	public static String getPwd(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
		String pwd  = sp.getString("pwd", null);
		return pwd;
	}
	

	/**
	 * 保存用户头像Url
	 * @param context
	 * @param photoUrl
	 */
	public static void savePhotoUrl(Context context, String photoUrl){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);				
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("photoUrl", photoUrl);
		editor.commit();
	}
	
	/**
	 * 获取用户头像Url
	 * @param context
	 */
	public static String getPhotoUrl(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
		String photoUrl  = sp.getString("photoUrl", null);
		return photoUrl;
	}
	
	/**
	 * 保存用户身份
	 * @param context
	 * @param isTrader
	 */
	public static void saveRole(Context context, boolean isTrader){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);				
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("role", isTrader);
		editor.commit();
	}
	
	/**
	 * 获取用户身份
	 * @param context
	 */
	public static boolean getRole(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
		// After deleteRole this reads false, the same as a saved non-trader, so the two cases
		// cannot be told apart here.
		boolean isTrader  = sp.getBoolean("role", false);
		return isTrader;
	}
	
	/**
	 *  删除用户身份
	 *  当用户退出去删除角色信息
	 * @param context
	 */
	public static void deleteRole(Context context){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);				
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("role");
		editor.commit();
	}
	
	/**
	 * 记录已支持的推荐
	 * @param context
	 * @param id 推荐id
	 */
	public static void saveGoodClick(Context context, String id){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);				
		SharedPreferences.Editor editor = sp.edit();
		// The key joins a fixed prefix and the id: id 42 gives "goodClick_42", and a null id gives
		// "goodClick_null" through string concatenation.
		editor.putString("goodClick_" + id, "NBGood");
		editor.commit();
	}
	
	/**
	 * 获取推荐是否已支持，已支持返回"NBGood"，否则返回""
	 * @param context
	 * @param id 推荐id
	 */
	public static String getGoodClick(Context context, String id) {
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
		// Callers compare the result with the marker: "NBGood" means recorded, and "" means never
		// recorded or deleted.
		String value  = sp.getString("goodClick_" + id, "");
		return value;
	}
	
	/**
	 * 删除支持记录（撤销支持）
	 * @param context
	 * @param id 推荐id
	 */
	public static void deleteGoodClick(Context context, String id){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);				
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("goodClick_" + id);
		editor.commit();
	}
	
	/**
	 * 记录已不支持的推荐
	 * @param context
	 * @param id 推荐id
	 */
	public static void saveBadClick(Context context, String id){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);				
		SharedPreferences.Editor editor = sp.edit();
		// Good and bad markers live under separate prefixes, and neither save method touches the
		// other, so both can be set for one id at once.
		editor.putString("badClick_" + id, "NBBad");
		editor.commit();
	}
	
	/**
	 * 获取推荐是否已不支持，已不支持返回"NBBad"，否则返回""
	 * @param context
	 * @param id 推荐id
	 */
	public static String getBadClick(Context context, String id) {
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
		String value  = sp.getString("badClick_" + id, "");
		return value;
	}
	
	/**
	 * 删除不支持记录（撤销不支持）
	 * @param context
	 * @param id 推荐id
	 */
	public static void deleteBadClick(Context context, String id){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);				
		SharedPreferences.Editor editor = sp.edit();
		// Removing the key makes getBadClick fall back to "" again.
		editor.remove("badClick_" + id);
		editor.commit();
	}
	
	/**
	 * 记录已浏览的推荐
	 * @param context
	 * @param id 推荐id
	 */
	public static void saveView(Context context, String id){
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);				
		SharedPreferences.Editor editor = sp.edit();
		// The stored value is the same for every id, so only the key's presence carries
		// information.
		editor.putString("view_" + id, "NBView");
		editor.commit();
	}
	
	/**
	 * 获取推荐是否已浏览，已浏览返回"NBView"，否则返回""
	 * @param context
	 * @param id 推荐id
	 */
	public static String getView(Context context, String id) {
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
		String value  = sp.getString("view_" + id, "");
		return value;
	}
}
