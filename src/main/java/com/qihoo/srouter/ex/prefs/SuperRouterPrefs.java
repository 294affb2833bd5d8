/*
 * Router-app settings in the SUPER_ROUTER_PREF file: the last user name and avatar URL for each
 * qid, and the last used router as RouterInfo's encoded string. getPreference builds a
 * SuperRouterPrefs, so the static put, opt and remove helpers and the typed setters all act on the
 * file that this class's initPrefs opens. Each static call makes a new instance. On Honeycomb or
 * later the file is opened with MODE_MULTI_PROCESS, so values written by another process of the
 * app are reread.
 */
package com.qihoo.srouter.ex.prefs;

import android.content.Context;

import com.qihoo.srouter.ex.cache.PrefsStore;
import android.text.TextUtils;

import com.qihoo.route.crypto.StringCipher;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.DeviceInfo;

/**
 * 路由器相关的参数设置，静态调用
 */
public class SuperRouterPrefs extends PrefsStore{
	/**
	 * Base keys; the per-user keys add "_" and the qid, so qid 42 gives FLAG_LAST_USER_NAME_42.
	 * FLAG_LAST_ROUTER_INFO is used as it is.
	 */
	public static final String FLAG_LAST_USER_NAME = "FLAG_LAST_USER_NAME";
	public static final String FLAG_LAST_AVATAR_URL = "FLAG_LAST_AVATAR_URL";
	public static final String FLAG_LAST_ROUTER_INFO = "FLAG_LAST_ROUTER_INFO";
	private static final String SUPER_ROUTER_PREF = "SUPER_ROUTER_PREF";
	private static final String TAG = "SuperRouterPrefs";
	
	public static void setLastUserName(Context context, String qid, String userName) {
		// Values are encrypted (StringCipher) before storage. Write and read them only through these setters
		// and getters; a plain optString returns the ciphertext.
		putString(context, FLAG_LAST_USER_NAME + "_" + qid, StringCipher.encrypt(userName));
	}
	
	public static String getLastUserName(Context context, String qid) {
		// The one-argument optString passes null as the default, and that value goes to
		// StringCipher.decrypt unchanged.
		String result = optString(context, FLAG_LAST_USER_NAME + "_" + qid);
		
		return StringCipher.decrypt(result);
	}
	
	public static void setLastAvatarUrl(Context context, String qid, String url) {
		// Uses the same "_" plus qid key scheme as the user name.
		putString(context, FLAG_LAST_AVATAR_URL + "_" + qid, StringCipher.encrypt(url));
	}
	
	public static String getLastAvatarUrl(Context context, String qid) {
		String result = optString(context, FLAG_LAST_AVATAR_URL + "_" + qid);
		
		return StringCipher.decrypt(result);
	}
	
	/**
	 * A null router stores "", which getLastRouterInfo turns into null. If toEncodedString yields null,
	 * the previous value is left unchanged.
	 */
	public static void setLastRouterInfo(Context context, RouterInfo routerInfo) {
		if (routerInfo == null) {
			putString(context, FLAG_LAST_ROUTER_INFO, "");
		} else {
			String str = routerInfo.toEncodedString();
			if (str != null) {
				putString(context, FLAG_LAST_ROUTER_INFO, str);
			}
		}
	}
	
	public static RouterInfo getLastRouterInfo(Context context) {
		// An empty string, stored for a null router, and a missing value both give null without
		// calling the decoder.
		String str = optString(context, FLAG_LAST_ROUTER_INFO);
		return TextUtils.isEmpty(str) ? null : RouterInfo.fromEncodedString(str);
	}
	
	public SuperRouterPrefs(Context context) {
		super(context);
	}
	
	/**
	 * The suppression covers MODE_MULTI_PROCESS, which the platform marks deprecated.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void initPrefs() {
		// MODE_MULTI_PROCESS is requested only on Honeycomb or later; older releases get plain
		// MODE_PRIVATE.
		if (DeviceInfo.isHoneycombOrLater()) {
			prefs = context.getSharedPreferences(SUPER_ROUTER_PREF, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		} else {
			prefs = context.getSharedPreferences(SUPER_ROUTER_PREF, Context.MODE_PRIVATE);
		}
	}
	
	private static PrefsStore getPreference(Context context){
		// Unlike the getPreference of the other prefs classes here, this one returns its own
		// class, so the file named by SUPER_ROUTER_PREF backs every helper below.
		return new SuperRouterPrefs(context);
	}
	
	public static void putString(Context context, String key, String value){
		getPreference(context).putString(key, value);
	}
	
	public static void putInt(Context context, String key, int value){
		getPreference(context).putInt(key, value);
	}
	
	public static void putBoolean(Context context, String key, boolean value){
		getPreference(context).putBoolean(key, value);
	}
	
	public static void putFloat(Context context, String key, float value){
		getPreference(context).putFloat(key, value);
	}
	
	public static void putLong(Context context, String key, long value){
		getPreference(context).putLong(key, value);
	}
	
	public static String optString(Context context, String key){
		// Passes null as the default; the typed overloads below pass zero or false.
		return optString(context, key, null);
	}
	
	public static String optString(Context context, String key, String defValue){
		return getPreference(context).getString2(key, defValue);
	}
	
	public static int optInt(Context context, String key){
		return optInt(context, key, 0);
	}
	
	public static int optInt(Context context, String key, int defValue){
		return getPreference(context).getInt2(key, defValue);
	}
	
	public static boolean optBoolean(Context context, String key){
		return optBoolean(context, key, false);
	}
	
	public static boolean optBoolean(Context context, String key, boolean defValue){
		return getPreference(context).getBoolean2(key, defValue);
	}
	
	public static float optFloat(Context context, String key){
		return optFloat(context, key, 0F);
	}
	
	public static float optFloat(Context context, String key, float defValue){
		return getPreference(context).getFloat2(key, defValue);
	}
	
	public static long optLong(Context context, String key){
		return optLong(context, key, 0L);
	}
	
	public static long optLong(Context context, String key, long defValue){
		return getPreference(context).getLong2(key, defValue);
	}
	
	public static void remove(Context context, String key) {
		// Removes the raw key, so per-qid entries need the full FLAG_..._qid key.
		getPreference(context).remove(key);
	}
}
