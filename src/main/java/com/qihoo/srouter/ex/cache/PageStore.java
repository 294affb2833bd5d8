/*
 * Keeps page-level settings: a health-mode flag per device MAC, a flag for the health-mode guide
 * page, and the last upload and download speed-test sizes as floats. Every public setter and
 * getter builds a key from the constants below and goes through saveBoolean/saveFloat or
 * loadBoolean/loadFloat. Those helpers open a new PushMsgStore per call, so these values live in
 * the same file as PushMsgStore's own entries.
 */
package com.qihoo.srouter.ex.cache;

import android.content.Context;

public class PageStore extends PrefsStore {

    // 健康模式本地存储Prefix
    private static final String HEALTH_MODE_PREFIX = "HEALTH_MODE_PREFIX_";

    // 健康模式引导开关
    private static final String HEALTH_MODE_PAGE_GUIDE = "HEALTH_MODE_PAGE_GUIDE";

    // 限速测速
    private static final String UPLOAD_SIZE_TEST = "UPLOAD_SIZE_TEST";
    private static final String DOWNLOAD_SIZE_TEST = "DOWNLOAD_SIZE_TEST";

    /**
     * 设置健康模式
     */
    public static void setHealthMode(Context context, String mac, boolean value){
        // One flag per MAC string: mac AA gives key HEALTH_MODE_PREFIX_AA, so different routers
        // never share a value; a null mac yields a key ending in null.
        saveBoolean(context, HEALTH_MODE_PREFIX + mac, value);
    }

    /**
     * 是否开启健康模式
     */
    public static boolean isHealthMode(Context context, String mac){
        // Returns false until setHealthMode has stored a value for this exact mac string; a change
        // of case or separators gives a different key.
        return loadBoolean(context, HEALTH_MODE_PREFIX + mac, false);
    }

    /**
     * 设置 健康模式引导页启动开关
     */
    public static void setHealthModeGuide(Context context, boolean value){
        saveBoolean(context, HEALTH_MODE_PAGE_GUIDE, value);
    }

    /**
     * 获取 健康模式引导页启动开关
     */
    public static boolean isHealthModeGuide(Context context){
        return loadBoolean(context, HEALTH_MODE_PAGE_GUIDE, false);
    }

    public static void setUploadSizeTest(Context context, float value){
        saveFloat(context, UPLOAD_SIZE_TEST, value);
    }

    public static float getUploadSizeTest(Context context, float defaultValue){
        // The caller's fallback is returned when no upload test value has been saved yet.
        return loadFloat(context, UPLOAD_SIZE_TEST, defaultValue);
    }

    public static void setDownloadSizeTest(Context context, float value){
        saveFloat(context, DOWNLOAD_SIZE_TEST, value);
    }

    public static float getDownloadSizeTest(Context context, float defaultValue){
        return loadFloat(context, DOWNLOAD_SIZE_TEST, defaultValue);
    }

    @Override
    protected void initPrefs() {
        prefs = context.getSharedPreferences("PAGE_PREF", Context.MODE_PRIVATE);
    }

    /**
     * Every helper below writes through a PushMsgStore instance, so keys here must not clash with
     * PushMsgStore's own keys such as USER_ID_KEY.
     */
    private static final PrefsStore createStore(Context context) {
        return new PushMsgStore(context);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        createStore(context).putBoolean(key, value);
    }

    public static void saveFloat(Context context, String key, float value) {
        createStore(context).putFloat(key, value);
    }

    public static boolean loadBoolean(Context context, String key,
                                      boolean defaultValue) {
        return createStore(context).getBoolean2(key, defaultValue);
    }

    public static float loadFloat(Context context, String key,
                                      float defaultValue) {
        return createStore(context).getFloat2(key, defaultValue);
    }

    protected PageStore() {
        super(null);
    }
}
