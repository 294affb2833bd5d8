/*
 * Static facade over the private PUSH_MSG_PREF preferences file, which the static helpers of
 * CachePrefs and PagePrefs also reach. Every static call creates a new PushMsgPrefs via
 * getPreference and forwards one put, get or remove to PrefsStore. This class keeps no state
 * between calls. The user id lives under USER_ID_KEY.
 */
package com.qihoo.srouter.ex.prefs;

import android.content.Context;

import com.qihoo.srouter.ex.cache.PrefsStore;

/**
 * 推送消息相关存储，静态调用
 */
public class PushMsgPrefs extends PrefsStore{
	private static final String PUSH_MSG_PREF = "PUSH_MSG_PREF";
	/**
	 * The only key this class defines; setUserId and getUserId both use it.
	 */
	private static final String USER_ID_KEY = "USER_ID_KEY";
	
	public PushMsgPrefs(Context context) {
		super(context);
	}
	
	@Override
	protected void initPrefs() {
		// MODE_PRIVATE keeps the file to this app's user id.
		prefs = context.getSharedPreferences(PUSH_MSG_PREF, Context.MODE_PRIVATE);
	}
	
	private static PrefsStore getPreference(Context context){
		// Creates a new store on each call, so concurrent callers share no object in this class.
		return new PushMsgPrefs(context);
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
		// Passes null as the default; contrast getUserId, which passes the empty string.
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
		getPreference(context).remove(key);
	}
	
	public static void setUserId(Context context, String userId) {
		// Calls the store's putString directly rather than the static wrapper; both paths end in
		// the same PrefsStore.putString.
		getPreference(context).putString(USER_ID_KEY, userId);
	}
	
	public static String getUserId(Context context) {
		// Passes "" as the default, not the null used by the one-argument optString.
		return optString(context, USER_ID_KEY, "");
	}
}
