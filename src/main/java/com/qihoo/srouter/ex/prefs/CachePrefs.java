/*
 * Key-value helper over Android SharedPreferences. An instance opens the private CACHE_DATA_PREF
 * file in initPrefs, but each static put, opt or remove helper creates a new PushMsgPrefs through
 * getPreference and forwards one call to it. Those helpers therefore share PushMsgPrefs' store.
 * Each one-argument opt overload passes a fixed default (null, 0, false, 0F or 0L) to its
 * two-argument form, which hands it to the matching PrefsStore get*2 reader.
 */
package com.qihoo.srouter.ex.prefs;

import android.content.Context;

import com.qihoo.srouter.ex.cache.PrefsStore;

/**
 * 缓存存储，缓存数据类
 */
public class CachePrefs extends PrefsStore{
	private static final String CACHE_DATA_PREF = "CACHE_DATA_PREF";
	
	public CachePrefs(Context context) {
		super(context);
	}
	
	@Override
	protected void initPrefs() {
		// MODE_PRIVATE limits the file to this app's user id; prefs and context are fields
		// inherited from PrefsStore.
		prefs = context.getSharedPreferences(CACHE_DATA_PREF, Context.MODE_PRIVATE);
	}
	
	/**
	 * Builds a new store object on every call and caches nothing, so every static helper allocates
	 * one object.
	 */
	private static PrefsStore getPreference(Context context){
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
		// Passes null as the default, unlike the typed overloads below, which pass zero or false.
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
}
