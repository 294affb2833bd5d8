/*
 * Store over the SUPER_ROUTER_PREF file for per-user and last-router flags. The user name and
 * avatar URL are kept per uid, passed through StringCipher.encrypt on save and
 * StringCipher.decrypt on load; the last router is kept as RouterInfo's encoded string. The static
 * flag helpers underneath build a new RouterPrefs for each call and do one typed read, write or
 * removal.
 */
package com.qihoo.srouter.ex.cache;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.route.crypto.StringCipher;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.DeviceInfo;

/**
 * 本地Preference操作。不需要监听{@link android.content.SharedPreferences}
 * 的变化，也不需要修改默认的值，如默认都是0，null等。
 * 
 *
 */
public class RouterPrefs extends PrefsStore {
    
    // 当前的flag是哪一个用户的
    private static final String FLAG_LAST_USER_NAME = "FLAG_LAST_USER_NAME_";
    
    // 用户头像地址
    private static final String FLAG_LAST_AVATAR_URL = "FLAG_LAST_AVATAR_URL_";
    
    // 最近连接成功的路由器信息
    private static final String FLAG_LAST_ROUTER_INFO = "FLAG_LAST_ROUTER_INFO";

    /***
     * 保存用户名到本地
     */
    public static void saveLastUserName(Context context, String uid, String userName) {
        // The key is the prefix plus uid, e.g. uid 42 gives FLAG_LAST_USER_NAME_42, so each
        // account has its own name slot.
        RouterPrefs.saveFlagString(context, FLAG_LAST_USER_NAME + uid, StringCipher.encrypt(userName));
    }

    /***
     * 获取用户名
     */
    public static String loadLastUserName(Context context, String uid) {
        // When nothing was saved for this uid, loadFlagString returns null, and that null is what
        // decrypt receives.
        return StringCipher.decrypt(RouterPrefs.loadFlagString(context, FLAG_LAST_USER_NAME + uid));
    }

    /**
     * 保存用户头像地址到本地
     */
    public static void saveLastAvatarUrl(Context context, String uid, String url) {
        RouterPrefs.saveFlagString(context, FLAG_LAST_AVATAR_URL + uid, StringCipher.encrypt(url));
    }

    /***
     * 获取用户当前头像地址
     */
    public static String loadLastAvatarUrl(Context context, String uid) {
        return StringCipher.decrypt(RouterPrefs.loadFlagString(context, FLAG_LAST_AVATAR_URL + uid));
    }
    
    public static void saveLastRouterInfo(Context context, RouterInfo info) {
        if (info == null) {
            // A null router stores an empty string, which loadLastRouterInfo reads back as null.
            RouterPrefs.saveFlagString(context, FLAG_LAST_ROUTER_INFO, "");
        } else {
            String infoString = info.toEncodedString();
            // If encoding gives null, nothing is written and the previously saved router stays.
            if (infoString != null) {
                RouterPrefs.saveFlagString(context, FLAG_LAST_ROUTER_INFO, infoString);
            }
        }
    }

    public static RouterInfo loadLastRouterInfo(Context context) {
        String infoString = RouterPrefs.loadFlagString(context, FLAG_LAST_ROUTER_INFO);
        // Empty or absent text gives null without calling the decoder.
        return TextUtils.isEmpty(infoString) ? null : RouterInfo.fromEncodedString(infoString);
    }

    public RouterPrefs(Context context) {
        super(context);
    }

    @Override
    protected void initPrefs() {
        // When isHoneycombOrLater is true, the file is also opened with MODE_MULTI_PROCESS, so
        // each lookup rechecks it for writes from other processes; this matters because every
        // static helper reopens the file. Otherwise only MODE_PRIVATE is used.
        if (DeviceInfo.isHoneycombOrLater()) {
            prefs = context.getSharedPreferences("SUPER_ROUTER_PREF", Context.MODE_PRIVATE
                    | Context.MODE_MULTI_PROCESS);
        } else {
            prefs = context.getSharedPreferences("SUPER_ROUTER_PREF", Context.MODE_PRIVATE);
        }
    }

    private static final PrefsStore createStore(Context context) {
        return new RouterPrefs(context);
    }

    public static void saveFlagString(Context context, String key, String value) {
        createStore(context).putString(key, value);
    }
    
    public static void saveFlagInt(Context context, String key, int value) {
        createStore(context).putInt(key, value);
    }

    public static void saveFlagBoolean(Context context, String key, boolean value) {
        createStore(context).putBoolean(key, value);
    }
    
    public static void saveFlagLong(Context context, String key, long value) {
        createStore(context).putLong(key, value);
    }

    public static String loadFlagString(Context context, String key) {
        // Returns null for an absent key.
        return loadFlagString(context, key, null);
    }

    public static String loadFlagString(Context context, String key, String defaultValue) {
        return createStore(context).getString2(key, defaultValue);
    }
    
    public static int loadFlagInt(Context context, String key, int defaultValue) {
        return createStore(context).getInt2(key, defaultValue);
    }

    public static boolean loadFlagBoolean(Context context, String key) {
        // Defaults to false when the key is absent.
        return loadFlagBoolean(context, key, false);
    }

    public static boolean loadFlagBoolean(Context context, String key, boolean defaultValue) {
        return createStore(context).getBoolean2(key, defaultValue);
    }
    
    public static long loadFlagLong(Context context, String key, long defaultValue) {
        // The caller chooses the value returned when the key is absent.
        return createStore(context).getLong2(key, defaultValue);
    }
    
    public static void removeFlag(Context context, String key) {
        createStore(context).remove(key);
    }

}
