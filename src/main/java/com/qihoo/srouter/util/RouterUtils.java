/*
 * Router-app helpers. They cover icon and brand-name lookup by device type, push-message
 * bookkeeping in PushMsgStore, and mode checks built from OnlineManager's current router and
 * stored preferences. They also keep per-router boolean flags in CacheDataStore, keyed by the
 * router's MAC. The static block runs when the class loads and fills the lookup tables keyed by
 * the MODAL_ numbers. Most checks fetch the current router on every call and treat a null router
 * as failing.
 */
package com.qihoo.srouter.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.MessageService;
import com.qihoo.srouter.ex.cache.CacheDataStore;
import com.qihoo.srouter.ex.cache.PushMsgStore;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.provider.ProviderHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RouterUtils {
    /**
     * Numbers the MODAL_ constants from 1 to 18 in declaration order during class initialization,
     * so inserting or reordering a line renumbers every constant after it. These constants are not
     * compile-time constants, so they cannot serve as switch case labels.
     */
    public static int nextModalId = 0;
    public static final int MODAL_IPHONE = ++nextModalId;
    public static final int MODAL_XIAOMI = ++nextModalId;
    public static final int MODAL_SAMSUNG = ++nextModalId;
    public static final int MODAL_ZTE = ++nextModalId;
    public static final int MODAL_HUAWEI = ++nextModalId;
    public static final int MODAL_LENOVO = ++nextModalId;
    public static final int MODAL_SONY_ERICSSON = ++nextModalId;
    public static final int MODAL_LG = ++nextModalId;
    public static final int MODAL_MOTO = ++nextModalId;
    public static final int MODAL_GOOGLE = ++nextModalId;
    public static final int MODAL_COOLPAD = ++nextModalId;
    public static final int MODAL_TCL = ++nextModalId;
    public static final int MODAL_ACER = ++nextModalId;
    public static final int MODAL_SONY = ++nextModalId;
    public static final int MODAL_HTC = ++nextModalId;
    public static final int MODAL_OPPO = ++nextModalId;
    public static final int MODAL_VIVO = ++nextModalId;
    public static final int MODAL_MEIZU = ++nextModalId;
    /**
     * Maps a device type to a drawable resource id, with key 0 as the fallback for unknown types.
     * Keys are boxed Integers.
     */
    private static final HashMap modelIcons = new HashMap();
    private static final HashMap brandNames = new HashMap();
    private static SparseArray riskTypeNames;

    /**
     * The int argument is autoboxed, so it matches the boxed keys. For example, MODAL_SAMSUNG (3)
     * finds its own entry, while 42 falls back to the key-0 icon.
     */
    public static int getDeviceIcon(int deviceType) {
        return modelIcons.containsKey(deviceType) ?
                ((Integer) modelIcons.get(deviceType)).intValue() :
                ((Integer) modelIcons.get(0)).intValue();
    }


    /**
     * Besides MODAL_IPHONE (1), the codes 1001 and 2001 also count; they are the extra codes the
     * icon table gives the same drawable.
     */
    public static boolean isIphone(int type) {
        return type == MODAL_IPHONE || type == 1001 || type == 2001;
    }

    public static boolean isDefaultType(int type) {
        return type == 0;
    }

    /**
     * Appends "设备" to the brand name. Types missing from brandNames, such as 1001, get the key-0
     * name.
     */
    public static String getDeviceName(int deviceType) {
        return brandNames.containsKey(deviceType) ?
                (String) brandNames.get(deviceType) + "设备" :
                (String) brandNames.get(0) + "设备";
    }

    /**
     * Hands the URL to an ACTION_VIEW intent, started through ActivityUtils.startIntentNewTask, so
     * any app that handles the URI can open it.
     */
    public static void openUrl(Context context, String url) {
        ActivityUtils.startIntentNewTask(context, new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    /**
     * Builds a placeholder router that is online, with state 1, size 0, a localized SSID, and the
     * last router id OnlineManager remembers.
     */
    public static RouterInfo createExperienceRouter(Context context) {
        RouterInfo experienceRouter = new RouterInfo();
        experienceRouter.setSsid(context.getString(R.string.experience_mode_ssid));
        experienceRouter.setState(1);
        experienceRouter.setSize(0);
        experienceRouter.setRouterId(OnlineManager.getLastRouterId(context));
        experienceRouter.setOnline(true);
        return experienceRouter;
    }

    /**
     * Clears the stored push entry for a type. Type 1 saves an empty string under its key rather
     * than removing it. Types 2, 3 and 100 remove their keys, and any other type does nothing. The
     * type numbers match savePushMessage's type field.
     */
    public static void sendPushNotice(Context context, int pushType) {
        if (pushType == 1) {
            PushMsgStore.saveString(context, "push_type_new_connection", "");
        } else if (pushType == 2) {
            PushMsgStore.removeValue(context, "push_type_router_upgrade");
        } else if (pushType == 3) {
            PushMsgStore.removeValue(context, "push_type_router_upgrade_finish");
        } else if (pushType == 100) {
            PushMsgStore.removeValue(context, "push_type_app_upgrade");
        }

    }

    /**
     * Type 1 looks up a name for the MAC and adds one to that name's new-device count, skipping
     * the count when no name is found. Types 2, 3 and 100 store the nested data object as text
     * under their own keys.
     */
    public static void savePushMessage(Context context, String msg, String ssid) {
        try {
            JSONObject json = new JSONObject(msg);
            int type = json.optInt("type");
            String mac = json.optString("mac");
            if (type == 1) {
                String deviceName = MessageService.getKey(context, mac);
                if (!TextUtils.isEmpty(deviceName)) {
                    addNewDeviceCount(context, 1, deviceName);
                }
            } else if (type == 2) {
                // optJSONObject gives null when "data" is missing, so toString throws
                // NullPointerException, which the second catch logs.
                PushMsgStore.saveString(context, "push_type_router_upgrade", json.optJSONObject("data").toString());
            } else if (type == 3) {
                PushMsgStore.saveString(context, "push_type_router_upgrade_finish", json.optJSONObject("data").toString());
            } else if (type == 100) {
                PushMsgStore.saveString(context, "push_type_app_upgrade", json.optJSONObject("data").toString());
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            Logger.warning("RouterUtils", "savePushMsgToPref Exception ", ex);
        }

    }

    /**
     * Local mode is assumed whenever no user is logged in. Otherwise it needs the login router's
     * Wi-Fi to be available and the current router's MAC to match the stored login_router_bssid.
     */
    public static boolean isLocalMode(Context context) {
        boolean isLocal = true;
        if (OnlineManager.isUserLoggedIn(context)) {
            RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
            isLocal = NetworkUtils.isLoginRouterWifiAvailable(context) && routerInfo != null && AppUtils.isSameRouterMac(routerInfo.getMac(), RouterPrefs.loadFlagString(context, "login_router_bssid"));
            Logger.debug("RouterUtils", "isLocalMode ret = " + isLocal);
        }
        return isLocal;
    }

    /**
     * Reads the stored BSSID and local token through ProviderHelper, then requires a current
     * router, available Wi-Fi for that BSSID and token, and a matching MAC. The && chain stops at
     * the first false, so NetworkUtils is not called when there is no current router.
     */
    public static boolean isLocalLoginValid(Context context) {
        String loginSsid = ProviderHelper.queryPref(context, "login_router_bssid");
        String token = ProviderHelper.queryPref(context, "local_manage_token_key");
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
        return routerInfo != null
                && NetworkUtils.isPref360WifiAvailable(context, loginSsid, token)
                && AppUtils.isSameRouterMac(routerInfo.getMac(), loginSsid);
    }

    /**
     * Returns exactly what isLocalLoginValid returns. The account login check that isLocalMode
     * uses plays no part here.
     */
    public static boolean isLoggedIn(Context context) {
        return isLocalLoginValid(context);
    }

    public static boolean isFeatureEnabled() {
        return DeviceInfo.isHoneycombOrLater();
    }

    /**
     * Notifications count as on until false has been saved.
     */
    public static boolean isNotificationEnabled(Context context) {
        return RouterPrefs.loadFlagBoolean(context, "IS_NOTIFICATION_SWITCHER_OPENED_FLAG", true);
    }

    public static void setNotificationEnabled(Context context, boolean open) {
        RouterPrefs.saveFlagBoolean(context, "IS_NOTIFICATION_SWITCHER_OPENED_FLAG", open);
    }

    /**
     * One counter per caller-supplied string. For example, "Home" becomes
     * NEW_DEVICE_COUNT_FLAG_Home.
     */
    private static String newDeviceCountKey(String ssid) {
        return "NEW_DEVICE_COUNT_FLAG_" + ssid;
    }

    public static int getNewDeviceCount(Context context, String ssid) {
        return PushMsgStore.loadInt(context, newDeviceCountKey(ssid), 0);
    }

    /**
     * Adds to the stored count, starting from 0 when no count is stored. For example, a stored 2
     * plus a count of 1 saves 3.
     */
    public static void addNewDeviceCount(Context context, int count, String ssid) {
        int oldCount = getNewDeviceCount(context, ssid);
        int totalCount = count + oldCount;
        PushMsgStore.saveInt(context, newDeviceCountKey(ssid), totalCount);
    }

    public static void resetNewDeviceCount(Context context, String ssid) {
        PushMsgStore.saveInt(context, newDeviceCountKey(ssid), 0);
    }

    /**
     * Experience mode holds when its stored flag is set. Failing that, it holds when there is no
     * current router or when the router's state is 0.
     */
    public static boolean isExperienceMode(Context context) {
        boolean isExperience = RouterPrefs.loadFlagBoolean(context, "is_experience_mode");
        if (!isExperience) {
            RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
            isExperience = routerInfo == null || routerInfo.getState() == 0;
        }

        return isExperience;
    }

    /**
     * Flags are stored under the current router's MAC plus a suffix, so switching routers switches
     * flags. With no current router, a read returns false and a write does nothing.
     */
    public static boolean isWifiStrengthChecked(Context context) {
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
        return routerInfo != null ? CacheDataStore.loadBoolean(context, routerInfo.getMac() + "_wifi_strength") : false;
    }

    public static void setWifiStrengthChecked(Context context, boolean checked) {
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
        if (routerInfo != null) {
            CacheDataStore.saveBoolean(context, routerInfo.getMac() + "_wifi_strength", checked);
        }

    }

    /**
     * Same per-MAC scheme as the Wi-Fi strength flag, with the "_router_pwd_ok" suffix.
     */
    public static boolean isRouterPwdOk(Context context) {
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
        return routerInfo != null ? CacheDataStore.loadBoolean(context, routerInfo.getMac() + "_router_pwd_ok") : false;
    }

    public static void setRouterPwdOk(Context context, boolean checked) {
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
        if (routerInfo != null) {
            CacheDataStore.saveBoolean(context, routerInfo.getMac() + "_router_pwd_ok", checked);
        }

    }

    static {
        // Runs once, after every MODAL_ field above has its number, so the tables key on final
        // values. The codes 1001 to 1004, 2001 and 3001 lie outside the 1 to 18 range of the
        // constants.
        Logger.debug("RouterUtils", "MODAL_IPHONE = " + MODAL_IPHONE);
        modelIcons.clear();
        modelIcons.put(0, R.drawable.ic_device_phone);
        modelIcons.put(MODAL_SAMSUNG, R.drawable.ic_device_modal_samsung);
        modelIcons.put(MODAL_XIAOMI, R.drawable.ic_device_modal_xiaomi);
        modelIcons.put(MODAL_IPHONE, R.drawable.ic_device_modal_iphone);
        modelIcons.put(MODAL_HTC, R.drawable.ic_device_modal_htc);
        modelIcons.put(MODAL_SONY, R.drawable.ic_device_modal_sony);
        modelIcons.put(MODAL_LG, R.drawable.ic_device_modal_lg);
        modelIcons.put(MODAL_HUAWEI, R.drawable.ic_device_modal_huawei);
        modelIcons.put(MODAL_LENOVO, R.drawable.ic_device_modal_lenovo);
        modelIcons.put(MODAL_MOTO, R.drawable.ic_device_modal_moto);
        modelIcons.put(MODAL_COOLPAD, R.drawable.ic_device_modal_coolpad);
        modelIcons.put(MODAL_ZTE, R.drawable.ic_device_modal_zte);
        modelIcons.put(MODAL_SONY_ERICSSON, R.drawable.ic_device_modal_sonyericsson);
        modelIcons.put(MODAL_GOOGLE, R.drawable.ic_device_modal_google);
        modelIcons.put(MODAL_TCL, R.drawable.ic_device_modal_tcl);
        modelIcons.put(MODAL_ACER, R.drawable.ic_device_modal_acer);
        modelIcons.put(MODAL_OPPO, R.drawable.ic_device_modal_oppo);
        modelIcons.put(MODAL_VIVO, R.drawable.ic_device_modal_vivo);
        modelIcons.put(MODAL_MEIZU, R.drawable.ic_device_modal_meizu);
        // 1001 and 2001 reuse the MODAL_IPHONE drawable, and 3001 reuses the MODAL_XIAOMI
        // drawable, which is why isIphone accepts 1001 and 2001.
        modelIcons.put(1001, R.drawable.ic_device_modal_iphone);
        modelIcons.put(1002, R.drawable.ic_device_modal_aino);
        modelIcons.put(1003, R.drawable.ic_device_modal_amazon);
        modelIcons.put(1004, R.drawable.ic_device_modal_arnova);
        modelIcons.put(3001, R.drawable.ic_device_modal_xiaomi);
        modelIcons.put(2001, R.drawable.ic_device_modal_iphone);
        brandNames.clear();
        // Key 0 is the fallback name getDeviceName uses for any type not listed.
        brandNames.put(0, "未知");
        brandNames.put(MODAL_SAMSUNG, "三星");
        brandNames.put(MODAL_XIAOMI, "小米");
        brandNames.put(MODAL_HTC, "HTC");
        brandNames.put(MODAL_SONY, "索尼");
        brandNames.put(MODAL_LG, "LG");
        brandNames.put(MODAL_HUAWEI, "华为");
        brandNames.put(MODAL_LENOVO, "联想");
        brandNames.put(MODAL_MOTO, "MOTO");
        brandNames.put(MODAL_COOLPAD, "酷派");
        brandNames.put(MODAL_ZTE, "中兴");
        brandNames.put(MODAL_SONY_ERICSSON, "索爱");
        brandNames.put(MODAL_GOOGLE, "GOOGLE");
        brandNames.put(MODAL_TCL, "TCL");
        brandNames.put(MODAL_ACER, "ACER");
        brandNames.put(MODAL_OPPO, "OPPO");
        brandNames.put(MODAL_VIVO, "VIVO");
        brandNames.put(MODAL_MEIZU, "魅族");
        brandNames.put(1002, "艾诺");
        brandNames.put(1003, "亚马逊");
        brandNames.put(1004, "ARNOVA");
        brandNames.put(3001, "小米盒子");
        riskTypeNames = new SparseArray();
        riskTypeNames.put(1, "挂马网址");
        riskTypeNames.put(2, "篡改首页网址");
        riskTypeNames.put(3, "钓鱼、欺诈网址");
        riskTypeNames.put(4, "恶意软件下载网址");
        riskTypeNames.put(5, "木马、下载者网址");
    }
}
