/*
 * Caches the router list shown in the UI as one string per user, stored through ProviderHelper.
 * saveRouterMap encodes each RouterInfo with toEncodedString and joins the results with '+', under
 * a key made from a fixed prefix and a user id. loadRouterMap splits that string for the signed-in
 * user and rebuilds a map keyed by router id.
 */
package com.qihoo.srouter.ex.cache;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.util.OnlineManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存UI用到的路由器列表
 * 
 *
 */
public class RouterMapCache {

    /**
     * 存入key-value到系统缓存中
     */
    public static void putRaw(Context context, String key, String value) {
        ProviderHelper.updatePref(context, key, value);
    }

    /**
     * 通过key从系统缓存中拿出value
     * 
     * @param defValue
     *            缺省值，当找不到key时返回该缺省值
     */
    public static String getRaw(Context context, String key, String defValue) {
        String value = ProviderHelper.queryPref(context, key);
        // A null from the query means nothing is stored, so defValue is returned; a stored empty
        // string is returned as is.
        return value != null ? value : defValue;
    }

    private static String buildKey(Context context, String uid) {
        String cacheKey;
        // An empty uid falls back to the signed-in user from OnlineManager; with no user there is
        // no key, and callers then skip the read or write.
        if (TextUtils.isEmpty(uid)) {
            UserInfo user = OnlineManager.getUserInfo(context);
            if (user == null)
                return null;
            cacheKey = "ROUTER_MAP_KEY_PREFIX_2.0_" + user.getUserId();
        } else {
            cacheKey = "ROUTER_MAP_KEY_PREFIX_2.0_" + uid;
        }
        return cacheKey;
    }
    
    /**
     * 将当前用户的路由器列表存入系统缓存
     */
    public static void saveRouterMap(Context context, Map map, String uid) {
        String cacheKey = buildKey(context, uid);
        if (TextUtils.isEmpty(cacheKey))
            return;

        // A null or empty map still stores an empty string, which overwrites any earlier list for
        // this user.
        String content = "";
        if (map != null) {
            Collection c = map.values();
            if (c != null && c.size() > 0) {
                for (Object obj : c) {
                    RouterInfo router = (RouterInfo) obj;
                    // '+' goes between items only, e.g. encodings a and b give a+b; an encoding
                    // must not contain '+' or loadRouterMap would split it apart. Every map value
                    // must be a RouterInfo or the cast throws.
                    if (!TextUtils.isEmpty(content)) {
                        content = content + "+";
                    }
                    content = content + router.toEncodedString();
                }
            }
        }

        putRaw(context, cacheKey, content);
    }

    private static String loadRawMap(Context context) {
        // Always reads the signed-in user's key, so a map saved under another uid is not seen
        // here.
        String cacheKey = buildKey(context, null);
        if (TextUtils.isEmpty(cacheKey))
            return null;
        return getRaw(context, cacheKey, "");
    }

    /**
     * 从系统缓存中读出路由器列表
     */
    public static Map loadRouterMap(Context context) {
        String rawMap = loadRawMap(context);
        if (!TextUtils.isEmpty(rawMap)) {
            String[] items = rawMap.split("\\+");
            if (items != null && items.length > 0) {
                Map map = new HashMap();
                for (String item : items) {
                    RouterInfo router = RouterInfo.fromEncodedString(item);
                    // Items that fail to decode or have no router id are dropped; a repeated
                    // router id keeps the last item.
                    if (router != null && !TextUtils.isEmpty(router.getRouterId())) {
                        map.put(router.getRouterId(), router);
                    }
                }
                return map;
            }
        }
        // An absent or empty cache gives null, not an empty map.
        return null;
    }
}
