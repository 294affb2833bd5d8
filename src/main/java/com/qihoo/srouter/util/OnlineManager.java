/*
 * Static helpers that front the RouterApplication's in-memory session state: the signed-in user,
 * the current router, the router map, listeners, the polling flag and the router transfer record.
 * Most methods get the application from the context and do nothing, or return a default, when the
 * context is null. The last router id and the login password are written both to the
 * ProviderHelper pref store and to RouterPrefs. They are read from the provider first, falling
 * back to RouterPrefs when the provider value is empty. Saving a router replaces the application's
 * current router and also refreshes that router's entry in the cached router map. The auto-login
 * token is stored as an encrypted JSON string, which getAutoLoginInfo parses back using the same
 * keys.
 */
package com.qihoo.srouter.util;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.route.crypto.StringCipher;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.ex.cache.RouterMapCache;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.TransferRecord;
import com.qihoo.srouter.model.UsbInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnlineManager {

	/**
	 * Returns null when the context is null or the application yields no user, so callers must
	 * handle a missing user.
	 */
	public static UserInfo getUserInfo(final Context context) {
		UserInfo userInfo = null;
		if (context != null) {
			RouterApplication application = (RouterApplication) context.getApplicationContext();
			if (application != null) {
				userInfo = application.getUserInfo();
			}
		}
		return userInfo;
	}

	/**
	 * Kicks off by default; the flag is passed unchanged to RouterApplication.setUserInfo.
	 */
	public static boolean saveUserInfo(final Context context, UserInfo userInfo) {
		return saveUserInfo(context, userInfo, true);
	}

	public static boolean saveUserInfo(final Context context, UserInfo userInfo, boolean bKickOff) {
		boolean result = false;
		if (context != null) {
			RouterApplication application = (RouterApplication) context.getApplicationContext();
			if (application != null) {
				application.setUserInfo(userInfo, bKickOff);
				result = true;
			}
		}
		return result;
	}

	/**
	 * A null token saves a null user, which is how logout clears the session; the result is true
	 * whenever the context is non-null, whatever saveUserInfo returns.
	 */
	public static boolean setUserInfoFromToken(final Context context, final UserTokenInfo tokenInfo) {
		boolean result = false;
		if (context != null) {
			UserInfo userInfo = null;
			if (tokenInfo != null) {
				userInfo = new UserInfo();
				userInfo.setQ(tokenInfo.q);
				userInfo.setT(tokenInfo.t);
				Logger.debug("OnlineManager", "setUserInfo tokenInfo.mAvatorUrl = " + tokenInfo.mAvatorUrl);
				userInfo.setAvatarUrl(tokenInfo.mAvatorUrl);
				userInfo.setUsername(tokenInfo.mUsername);
				userInfo.setQid(tokenInfo.qid);
				userInfo.setLoginEmail(tokenInfo.mLoginEmail);
				userInfo.setSecPhoneNumber(tokenInfo.mSecPhoneNumber);
				userInfo.setNickname(tokenInfo.mNickname);
				userInfo.setU(tokenInfo.u);

				// The last avatar and user name are also remembered per qid in RouterPrefs,
				// separately from the in-memory user.
				RouterPrefs.saveLastAvatarUrl(context, tokenInfo.qid, tokenInfo.mAvatorUrl);
				RouterPrefs.saveLastUserName(context, tokenInfo.qid, tokenInfo.mUsername);
			}
			saveUserInfo(context, userInfo);
			result = true;
		}
		return result;
	}

	/**
	 * Counts as logged in only when qid, username and avatar URL are all non-empty; the q, t and u
	 * token fields are not checked here.
	 */
	public static boolean isUserLoggedIn(final Context context) {
		UserInfo userInfo = getUserInfo(context);
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getQid())
				&& !TextUtils.isEmpty(userInfo.getUsername()) && !TextUtils.isEmpty(userInfo.getAvatarUrl())) {
			return true;
		}

		return false;
	}

	/**
	 * Both kickoff and immediate default to true, so the last router id is persisted at once.
	 */
	public static boolean saveRouterInfo(final Context context, RouterInfo routerInfo) {
		boolean kickoff = true;
		boolean immediate = true;
		return saveRouterInfo(context, routerInfo, kickoff, immediate);
	}

	public static boolean saveRouterInfo(final Context context, RouterInfo routerInfo, boolean immediate) {
		boolean bKickOff = true;
		return saveRouterInfo(context, routerInfo, bKickOff, immediate);
	}

	/**
	 * The returned value reflects only whether the application accepted the router; persisting the
	 * id and refreshing the map still run when the application is null.
	 */
	public static boolean saveRouterInfo(final Context context, RouterInfo routerInfo, boolean bKickOff, boolean immediate) {
		boolean result = false;
		if (context != null) {
			RouterApplication application = (RouterApplication) context.getApplicationContext();
			if (application != null) {
				application.setRouterInfo(routerInfo, bKickOff);
				result = true;
			}
			// When immediate is set, the id goes to both stores so that getLastRouterId can read
			// it from either. A null router writes an empty string, which getLastRouterId and
			// getCurrentRouterInfo treat as no last router.
			if (immediate) {
				if (routerInfo != null) {
					ProviderHelper.updatePref(context, "last_router_id", routerInfo.getRouterId());
					RouterPrefs.saveFlagString(context, "last_router_id", routerInfo.getRouterId());
				} else {
					ProviderHelper.updatePref(context, "last_router_id", "");
					RouterPrefs.saveFlagString(context, "last_router_id", "");
				}
			}
			// Runs even when immediate is false, so the cached map entry stays in step with the
			// current router.
			updateRouterInfo(context, routerInfo, bKickOff);
		}
		return result;
	}

	// replaces the cached entry for this router, if the router map already holds it
	private static void updateRouterInfo(final Context context, RouterInfo routerInfo, boolean bKickOff) {
		// Temporary routers are never written into the map or its cache.
		if (routerInfo == null || routerInfo.isTemporary()) {
			return;
		}
		Map<String, RouterInfo> routerMap = getRouterMap(context);
		if (routerMap != null && !routerMap.isEmpty()) {
			for (RouterInfo info: routerMap.values()) {
				if (info != null) {
					// Matching ignores case, and only the first match is replaced. The whole map
					// is then saved to the cache with a null lastRequest.
					if (!TextUtils.isEmpty(info.getRouterId()) && info.getRouterId().equalsIgnoreCase(routerInfo.getRouterId())) {
						boolean bSaveCache = true;
						routerMap.put(routerInfo.getRouterId(), routerInfo);
						saveRouterMap(context, routerMap, null, bSaveCache, bKickOff);
						break;
					}
				}
			}

		}
	}

	/**
	 * Prefers the application's current router. If there is none, it falls back to the router map
	 * entry keyed by the persisted last router id, using an exact key lookup through Map.get.
	 */
	public static RouterInfo getCurrentRouterInfo(final Context context) {
		RouterInfo info = null;
		if (context != null) {
			RouterApplication application = (RouterApplication) context.getApplicationContext();
			if (application != null) {
				info = application.getRouterInfo();
			}
			if (info == null) {
				String lastRid = getLastRouterId(context);
				Map<String, RouterInfo> routerMap = getRouterMap(context);
				if (routerMap != null && !routerMap.isEmpty() && !TextUtils.isEmpty(lastRid)) {
					info = routerMap.get(lastRid);
				}
			}
		}
		return info;
	}

	/**
	 * The cache write depends only on saveCache and still happens when the application is null.
	 * The result reports only the in-memory update.
	 */
	public static boolean saveRouterMap(final Context context, Map<String, RouterInfo> routerMap, String lastRequest, boolean saveCache, boolean bKickOff) {
		boolean result = false;
		if (context != null) {
			RouterApplication application = (RouterApplication) context.getApplicationContext();
			if (application != null) {
				application.setRouterMap(routerMap, bKickOff);
				result = true;
			}
			if (saveCache) {
				RouterMapCache.saveRouterMap(context, routerMap, lastRequest);
			}
		}

		return result;
	}

	/**
	 * A null context yields a new empty map. Otherwise the application's map is returned, which
	 * callers still check for null.
	 */
	public static Map<String, RouterInfo> getRouterMap(final Context context) {
		Map<String, RouterInfo> routerMap = new HashMap<String, RouterInfo>();
		if (context != null) {
			RouterApplication application = (RouterApplication) context.getApplicationContext();
			if (application != null) {
				routerMap = application.getRouterMap();
			}
		}
		return routerMap;
	}

    /**
     * Matches on getRid rather than getRouterId, ignoring case, and returns the first hit in the
     * map's iteration order, or null if nothing matches.
     */
    public static RouterInfo findRouterInfo(final Context context, final String lastRid){
        Map<String, RouterInfo> routerMap = getRouterMap(context);
        if (routerMap != null){
            for (RouterInfo info: routerMap.values()) {
                if (TextUtils.isEmpty(info.getRid()) || !info.getRid().equalsIgnoreCase(lastRid)) {
                    continue;
                }
                return info;
            }
        }
        return null;
    }

	/**
	 * The stored value is encrypted; the debug log records only whether it was empty, never the
	 * value itself.
	 */
	public static String getLoginPassword(Context context) {
		String pwd = ProviderHelper.queryPref(context, "router_login_pwd");
		if(TextUtils.isEmpty(pwd)){
			pwd = RouterPrefs.loadFlagString(context, "router_login_pwd");
		}
		
		Logger.debug("OnlineManager","save string empty = "+TextUtils.isEmpty(pwd));
		
		return StringCipher.decrypt(pwd);
	}
	
	/**
	 * The password is encrypted separately for each of the two stores that getLoginPassword reads.
	 */
	public static void saveLoginPassword(Context context, String pwd) {
		ProviderHelper.updatePref(context, "router_login_pwd", StringCipher.encrypt(pwd));
		RouterPrefs.saveFlagString(context, "router_login_pwd", StringCipher.encrypt(pwd));
	}
	
	/**
	 * Order matters: the application logs out first, then the router map is emptied, the current
	 * router and last router id are cleared, the user is cleared and the auto-login record is
	 * overwritten.
	 */
	public static void logout(Context context) {
		RouterApplication application = (RouterApplication) context.getApplicationContext();
		application.logout();
		Map<String, RouterInfo> clickRouterList = getRouterMap(context);
		clickRouterList.clear();
		saveRouterInfo(context, null);
        setUserInfoFromToken(context, null);
        saveAutoLoginInfo(context, null);
	}
	
	/**
	 * The JSON keys, including "nickName" and "avatorUrl", must match exactly what
	 * getAutoLoginInfo reads back. A null token stores the encryption of null under
	 * "last_login_user".
	 */
	public static void saveAutoLoginInfo(Context context, UserTokenInfo userTokenInfo) {
		String info = null;
		if (userTokenInfo != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("u", userTokenInfo.u);
				jsonObject.put("q", userTokenInfo.q);
				jsonObject.put("t", userTokenInfo.t);
				jsonObject.put("qid", userTokenInfo.qid);
				jsonObject.put("nickName", userTokenInfo.mNickname);
				jsonObject.put("avatorUrl", userTokenInfo.mAvatorUrl);
				jsonObject.put("username", userTokenInfo.mUsername);
				jsonObject.put("loginEmail", userTokenInfo.mLoginEmail);
				jsonObject.put("secPhoneNumber", userTokenInfo.mSecPhoneNumber);
			} catch (JSONException e) {
				e.printStackTrace();	
			}
			info = jsonObject.toString();
		}
		Logger.debug("OnlineManager","setAutoLogin --> " + (info != null));
		RouterPrefs.saveFlagString(context, "last_login_user", StringCipher.encrypt(info));
	}

	/**
	 * Returns null unless u, q and t are all non-empty. The remaining fields fall back to the
	 * empty string through optString when their keys are absent.
	 */
	public static UserTokenInfo getAutoLoginInfo(Context context) {

		UserTokenInfo tokenInfo = null;
		String info = RouterPrefs.loadFlagString(context, "last_login_user");
		JSONObject jsonObject = JsonUtil.parseJsonObject(StringCipher.decrypt(info));
		Logger.debug("OnlineManager","getAutoLogin --> " + (jsonObject != null));
		if (jsonObject != null) {
			String u = jsonObject.optString("u");
			String q = jsonObject.optString("q");
			String t = jsonObject.optString("t");
			if (!TextUtils.isEmpty(u)
				&& !TextUtils.isEmpty(q)
				&& !TextUtils.isEmpty(t)) {
				tokenInfo = new UserTokenInfo();
				tokenInfo.u = u;
				tokenInfo.q = q;
				tokenInfo.t = t;
				tokenInfo.qid = jsonObject.optString("qid");
				tokenInfo.mNickname = jsonObject.optString("nickName");
				tokenInfo.mAvatorUrl = jsonObject.optString("avatorUrl");
				tokenInfo.mUsername = jsonObject.optString("username");
				tokenInfo.mLoginEmail = jsonObject.optString("loginEmail");
				tokenInfo.mSecPhoneNumber = jsonObject.optString("secPhoneNumber");
			}
		}
		return tokenInfo;
	}

	/**
	 * Provider value first; an empty or missing provider value falls back to RouterPrefs, for
	 * example after the provider has been cleared.
	 */
	public static String getLastRouterId(Context context) {
		String lastRouterId = ProviderHelper.queryPref(context, "last_router_id");
		if(TextUtils.isEmpty(lastRouterId)){
			lastRouterId = RouterPrefs.loadFlagString(context, "last_router_id");
		}
		return lastRouterId;
	}

	/**
	 * Silently ignored when the context or application is null, so the listener is then never
	 * registered.
	 */
	public static void addListener(final Context context, final MessageListener listener) {
		if (context != null) {
			RouterApplication application = (RouterApplication) context.getApplicationContext();
			if (application != null) {
				application.addListener(listener);
			}
		}

	}

	public static void removeListener(final Context context, final MessageListener listener) {
		if (context != null) {
			RouterApplication application = (RouterApplication) context.getApplicationContext();
			if (application != null) {
				application.removeListener(listener);
			}
		}
	}

	/**
	 * Reports the application's isReady state; false when there is no context or application.
	 */
	public static boolean isConnected(final Context context) {
		boolean result = false;
		if (context != null) {
			RouterApplication application = (RouterApplication) context.getApplicationContext();
			if (application != null) {
				result = application.isReady();
			}
		}

		return result;
	}

	/**
	 * Returns the polling flag that setOnlineMode sets, and defaults to true when no application
	 * can be reached.
	 */
	public static boolean needsRelogin(final Context context) {
		if (context != null) {
			RouterApplication application = (RouterApplication) context.getApplicationContext();
			if (application != null) {
				return application.getPollingEnabled();
			}
		}
		return true;
	}

	public static void setOnlineMode(final Context context, boolean bOnlineMode) {
		if (context != null) {
			RouterApplication application = (RouterApplication) context.getApplicationContext();
			if (application != null) {
				application.setPollingEnabled(bOnlineMode);
			}
		}
	}

	/**
	 * Null when no context or application is available; otherwise the application's current
	 * TransferRecord, which may itself be null.
	 */
	public static TransferRecord getRouterState(final Context context) {
		if (context != null) {
			RouterApplication application = (RouterApplication) context.getApplicationContext();
			if (application != null) {
				return application.getRouterModel();
			}
		}
		return null;
	}

	public static void setRouterState(final Context context, final TransferRecord data) {
		if (context != null) {
			RouterApplication application = (RouterApplication) context.getApplicationContext();
			if (application != null) {
				application.setRouterModel(data);
			}
		}
	}

	/**
	 * The USB disk of the router state usb/getStatus left (OnlineManager.setRouterState): its
	 * manufacturer and product name, under which uploads are filed; null before it is known.
	 */
	public static UsbInfo getUsbInfo(final Context context) {
		TransferRecord record = getRouterState(context);
		if (record == null) {
			return null;
		}
		// A new UsbInfo is built on each call from the record's key and secret, so changing the
		// returned object does not affect the stored record.
		UsbInfo usbInfo = new UsbInfo();
		usbInfo.setManufacturer(record.getKey());
		usbInfo.setName(record.getSecret());
		return usbInfo;
	}
}
