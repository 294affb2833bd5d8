/*
 * Stores each user's routers as one encoded string, reading and writing through
 * ProviderHelper.updatePref and queryPref. setRouterMap joins every RouterInfo.toEncodedString
 * with "+" and stores the result under ROUTER_MAP_KEY_PREFIX plus the user id. getRouterMap reads
 * only the entry of the user OnlineManager reports, splits it, and rebuilds a map keyed by router
 * id. If no user id is given and no user is online, the key is null and neither direction does
 * anything.
 */
package com.qihoo.srouter.ex.prefs;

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
 * 用户和从路由器存储之间的相应关系
 */
public class RouterMapPrefs {
	private static final String PREF_NAME = "ROUTER_MAP_PREF";
	/**
	 * The full key is this prefix followed by the user id, for example ROUTER_MAP_KEY_PREFIX_2.0_
	 * plus "u1".
	 */
	private static final String ROUTER_MAP_KEY_PREFIX = "ROUTER_MAP_KEY_PREFIX_2.0_";
	/**
	 * Regex form of the "+" that setRouterMap puts between entries. toEncodedString output must not
	 * itself contain "+", or one router is split into pieces.
	 */
	private static final String SPLIT = "\\+";
	
	public static void putString(Context context, String key, String value){
		ProviderHelper.updatePref(context, key, value);
	}
	
	public static String optString(Context context, String key){
		return optString(context, key, null);
	}
	
	public static String optString(Context context, String key, String defValue){
		String ret = ProviderHelper.queryPref(context, key);
		// Only a null result from the provider is replaced by defValue; an empty string is
		// returned as it is.
		return  ret == null ? defValue : ret;
	}
	
	private static String getRouterInfoKey(Context context, String userId) {
		String routerKey = null;
		// An empty or null userId falls back to the online user; with no online user the key stays
		// null and callers skip storage.
		if (TextUtils.isEmpty(userId)) {
			UserInfo userInfo = OnlineManager.getUserInfo(context);
			routerKey = userInfo == null ? null : ROUTER_MAP_KEY_PREFIX + userInfo.getUserId();
		} else {
			routerKey = ROUTER_MAP_KEY_PREFIX + userId;
		}
		
		return routerKey;
	}
	
	public static void setRouterMap(Context context, Map<String, RouterInfo> routerMap, String userId) {
		String routerKey = getRouterInfoKey(context, userId);
		
		if (!TextUtils.isEmpty(routerKey)) {
			// A null or empty map still writes "", which clears the user's entry; getRouterMap
			// then returns null.
			String routerMapStr = "";
			if (routerMap != null) {
				Collection<RouterInfo> routers = routerMap.values();
				if (routers != null && routers.size() > 0) {
					for (RouterInfo routerInfo : routers) {
						// Adds the separator only once text has accumulated, so routers encoding
						// to A and B give A+B, with no leading separator.
						if(!TextUtils.isEmpty(routerMapStr)) {
							// SPLIT is a regex; the stored separator is a plain "+"
							routerMapStr += "+";
						}

						routerMapStr += routerInfo.toEncodedString();
					}
				}
			}
			
			putString(context, routerKey, routerMapStr);
		}
	}
	
	private static String getRouterMapStr(Context context) {
		String routerMapStr = null;
		String routerKey = getRouterInfoKey(context, null);
		
		if (!TextUtils.isEmpty(routerKey)) {
			// Passes "" as the default, so an absent entry and an empty entry look the same to
			// getRouterMap.
			routerMapStr = optString(context, routerKey, "");
		}
		
		return routerMapStr;
	}
	
	/**
	 * Returns null when nothing is stored or no user is online. Otherwise the map may be empty if
	 * no piece decodes to a router with an id. A later piece with the same router id replaces an
	 * earlier one. Iteration order of the stored map is not kept.
	 */
	public static Map<String, RouterInfo> getRouterMap(Context context){
		Map<String, RouterInfo> routerMap = null;
		String routerMapStr = getRouterMapStr(context);
		if (!TextUtils.isEmpty(routerMapStr)) {
			// String.split drops trailing empty pieces, and a piece that fails to decode or lacks
			// a router id is skipped below.
			String[] routers = routerMapStr.split(SPLIT);
			if (routers != null && routers.length > 0) {
				routerMap = new HashMap<>();
				for (String routerStr : routers) {
					RouterInfo routerInfo = RouterInfo.fromEncodedString(routerStr);
					if (routerInfo != null && !TextUtils.isEmpty(routerInfo.getRouterId())) {
						routerMap.put(routerInfo.getRouterId(), routerInfo);
					}
				}
			}
		}
		
		return routerMap;
	}
	
}
