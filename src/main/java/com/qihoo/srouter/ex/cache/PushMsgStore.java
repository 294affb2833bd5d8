/*
 * Concrete store over the private file PUSH_MSG_PREF, with static helpers that each build a new
 * instance and perform a single read, write or removal. It also keeps the user id under one fixed
 * key.
 */
package com.qihoo.srouter.ex.cache;

import android.content.Context;

public class PushMsgStore extends PrefsStore {
    public PushMsgStore(Context context) {
        super(context);
    }

    @Override
    protected void initPrefs() {
        prefs = context.getSharedPreferences("PUSH_MSG_PREF", Context.MODE_PRIVATE);
    }

    private static final PrefsStore createStore(Context context) {
        return new PushMsgStore(context);
    }

    public static void saveString(Context context, String key, String value) {
        createStore(context).putString(key, value);
    }

    public static void saveInt(Context context, String key, int value) {
        createStore(context).putInt(key, value);
    }

    public static String loadString(Context context, String key, String defaultValue) {
        return createStore(context).getString2(key, defaultValue);
    }

    public static int loadInt(Context context, String key, int defaultValue) {
        return createStore(context).getInt2(key, defaultValue);
    }

    public static void removeValue(Context context, String key) {
        // Deletes the key and commits at once; loading it afterwards returns the caller's default.
        createStore(context).remove(key);
    }

    /***
     * 缓存 userId
     */
    public static void saveUserId(Context context, String userId){
        createStore(context).putString("USER_ID_KEY", userId);
    }

    /***
     * 获取 userId
     */
    public static String loadUserId(Context context){
        // Yields an empty string rather than null when no user id was saved, so callers can test
        // with isEmpty.
        return loadString(context, "USER_ID_KEY", "");
    }

}
