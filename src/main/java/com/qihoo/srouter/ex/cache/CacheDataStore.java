/*
 * Static helpers store and read string, int, boolean and long values by key; each call builds a
 * fresh store from createStore and runs one put or get on it. Because createStore returns a
 * PushMsgStore, these values go to the same preference file that PushMsgStore uses.
 */
package com.qihoo.srouter.ex.cache;

import android.content.Context;

/*
 * 维护本地存储flag与data
 */

public class CacheDataStore extends PrefsStore {

    @Override
    protected void initPrefs() {
        // Names the private file CACHE_DATA_PREF as this class's backing preferences.
        prefs = context.getSharedPreferences("CACHE_DATA_PREF", Context.MODE_PRIVATE);
    }

    /**
     * A new object per call holds no state between calls; within a process the platform returns
     * the same preferences object for the same file name, so values written by one call are
     * visible to the next.
     */
    private static final PrefsStore createStore(Context context) {
        return new PushMsgStore(context);
    }

    public static void saveString(Context context, String key, String value) {
        createStore(context).putString(key, value);
    }

    public static void saveInt(Context context, String key, int value) {
        createStore(context).putInt(key, value);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        createStore(context).putBoolean(key, value);
    }

    public static void saveLong(Context context, String key, long value) {
        createStore(context).putLong(key, value);
    }

    public static String loadString(Context context, String key) {
        // An absent key yields null here; the one-argument int, boolean and long loaders below
        // likewise fall back to 0, false and 0.
        return loadString(context, key, null);
    }

    public static String loadString(Context context, String key,
                                    String defaultValue) {
        return createStore(context).getString2(key, defaultValue);
    }

    public static int loadInt(Context context, String key) {
        return loadInt(context, key, 0);
    }

    public static int loadInt(Context context, String key, int defaultValue) {
        return createStore(context).getInt2(key, defaultValue);
    }

    public static boolean loadBoolean(Context context, String key) {
        return loadBoolean(context, key, false);
    }

    public static boolean loadBoolean(Context context, String key,
                                      boolean defaultValue) {
        return createStore(context).getBoolean2(key, defaultValue);
    }

    public static long loadLong(Context context, String key) {
        return loadLong(context, key, 0);
    }

    public static long loadLong(Context context, String key, long defaultValue) {
        return createStore(context).getLong2(key, defaultValue);
    }

    protected CacheDataStore() {
        super(null);
    }
}
