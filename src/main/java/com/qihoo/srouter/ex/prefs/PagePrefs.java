/*
 * Main-screen settings: a health-mode switch kept per router MAC, a flag for the health-mode guide
 * page, and the last measured upload and download speeds. The public setters and getters build a
 * key from the constants and call this class's static put and opt helpers. Those helpers each
 * create a PushMsgPrefs and forward to it, so these values share PushMsgPrefs' store. A PagePrefs
 * built directly opens PAGE_PREF in initPrefs instead.
 */
package com.qihoo.srouter.ex.prefs;

import android.content.Context;

import com.qihoo.srouter.ex.cache.PrefsStore;

/**
 * 主页面相关设置，静态调用
 */
public class PagePrefs extends PrefsStore{
	private static final String PREF_NAME = "PAGE_PREF";
	/**
	 * Joined with a router MAC so each router gets its own switch; for example, mac "R1" gives the
	 * key HEALTH_MODE_PREFIX_R1.
	 */
	private static final String HEALTH_MODE_PREFIX = "HEALTH_MODE_PREFIX_";
	private static final String HEALTH_MODE_PAGE_GUIDE = "HEALTH_MODE_PAGE_GUIDE";
	/**
	 * These two keys hold single speed values that are not split per router, so a new measurement
	 * replaces the previous one.
	 */
	private static final String UPLOAD_SIZE_TEST = "UPLOAD_SIZE_TEST";
	private static final String DOWNLOAD_SIZE_TEST = "DOWNLOAD_SIZE_TEST";
	
	/**
	 * 设置健康上网模式的开关
	 * @param context 上下文
	 * @param mac 每个路由器的mac地址
	 * @param flag 是否开启
	 */
	public static void setHealthModeFlag(Context context, String mac, boolean flag) {
		// Java string concatenation turns a null mac into the text "null", so every null caller
		// shares one key.
		putBoolean(context, HEALTH_MODE_PREFIX + mac, flag);
	}
	
	/**
	 * 获取健康上网模式的开关
	 * @param context 上下文
	 * @param mac 每个路由器的mac地址
	 * @return false 没有开启健康上网模式
	 */
	public static boolean getHealthModeFlag(Context context, String mac) {
		// Passes false as the default for a MAC whose switch was never written.
		return optBoolean(context, HEALTH_MODE_PREFIX + mac, false);
	}
	
	/**
	 * @param context 上下文
	 * @param flag 是否开启 健康上网模式的引导页
	 */
	public static void setHealthModePageGuideFlag(Context context, boolean flag) {
		putBoolean(context, HEALTH_MODE_PAGE_GUIDE, flag);
	}
	
	/**
	 * 开启 健康上网模式的引导页
	 * @return false 没有开启过健康上网模式的引导页
	 */
	public static boolean getHealthModePageGuideFlag(Context context) {
		// Passes false as the default, so a guide flag that was never written reads the same as
		// one set to false.
		return optBoolean(context, HEALTH_MODE_PAGE_GUIDE, false);
	}
	
	/**
	 * @param context 上下文
	 * @param size 记录上传速度
	 */
	public static void setUploadSizeTestFlag(Context context, float size) {
		// Stored as a plain float; nothing here converts or checks the unit.
		putFloat(context, UPLOAD_SIZE_TEST, size);
	}
	
	/**
	 * @param context 上下文
	 * @param dv 默认的上传速度
	 * @return 获取记录的上传速度
	 */
	public static float getUploadSizeTestFlag(Context context, float dv) {
		// dv is only forwarded as the default to the float reader; this method applies no fallback
		// of its own.
		return optFloat(context, UPLOAD_SIZE_TEST, dv);
	}
	
	/**
	 * @param context 上下文
	 * @param size 记录下载速度
	 */
	public static void setDownloadSizeTestFlag(Context context, float size) {
		putFloat(context, DOWNLOAD_SIZE_TEST, size);
	}
	
	/**
	 * @param context 上下文
	 * @param dv 默认的下载速度
	 * @return 获取记录的下载速度
	 */
	
	public static float getDownloadSizeTestFlag(Context context, float dv) {
		// Mirrors the upload getter, using a separate key.
		return optFloat(context, DOWNLOAD_SIZE_TEST, dv);
	}
	
	public PagePrefs(Context context) {
		super(context);
	}
	
	@Override
	protected void initPrefs() {
		// Private mode keeps this file to the app's own user id.
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns a PushMsgPrefs rather than a PagePrefs, so the static helpers below use
	 * PushMsgPrefs' store.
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
		getPreference(context).remove(key);
	}
}
