/*
 * Static helpers for an Android router-management app, covering view geometry and keyboard
 * control, device and app identity, file permissions and checksums, BSSID classification, password
 * scoring and view animations. The BSSID checks share one scheme: strip colons, lower-case, match
 * a six-hex-digit prefix, then parse the rest as hex and test it against a range and a remainder.
 * isTargetWifi and isSameRouterMac combine those checks. The animation helpers pair a background
 * fade with a content slide, and the staggered show and hide methods post Runnable tasks 100 ms
 * apart that call showView or hideView. The only field assigned at run time is cachedAppId.
 */
package com.qihoo.srouter.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.MainActivity;
import com.qihoo.srouter.activity.SimpleWebviewActivity;
import com.qihoo.srouter.activity.UpgradeActivity;
import com.qihoo.srouter.activity.WelcomeActivity;
import com.qihoo.srouter.constant.AppInfo;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.task.UnbindRouterTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Suppresses the lint warning for locale-less calls such as the toLowerCase calls in the BSSID
 * helpers.
 */
@SuppressLint("DefaultLocale")
public class AppUtils {

    /**
     * Returns {x, y} of the view in its window; a null view yields {0, 0} instead of throwing.
     */
    public static int[] getLocationInWindow(final View view) {
        int[] location = new int[2];
        if (view != null) {
            view.getLocationInWindow(location);
        }
        return location;
    }

    /**
     * Adds up getLeft and getTop while walking up the parent chain, and stops at the first parent
     * that is not a View, so the result is the offset inside the top-level view. Scroll positions
     * and translations are not subtracted. Example: a view at top 20 inside a parent at top 100
     * inside a root at top 0 gives y = 120.
     */
    public static int[] getViewOffset(View v) {
        int[] loc = new int[]{ 0, 0 };
        while (v != null) {
            loc[0] += v.getLeft();
            loc[1] += v.getTop();
            Logger.debug("Utils", "the v's offset height = " + loc[1]);
            ViewParent vp = v.getParent(); // move to parent
            if (vp != null && vp instanceof View) {
                v = (View) vp;
            } else {
                // The top-level view's parent is not a View, so this return ends the walk with the
                // root's own position already added.
                return loc;
            }
        }
        return loc;
    } // end getViewOffset

    /**
     * The float from applyDimension is truncated, not rounded: 10.6 dp at density 2.0 is 21.2 px
     * and returns 21.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The context must be an Activity, since it is cast to one. Only the currently focused view's
     * window is targeted, and nothing happens when no view has focus. A caller whose static type
     * is Activity gets the overload taking Activity instead.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Asks with SHOW_IMPLICIT, so the request counts as implicit rather than explicitly made by
     * the user; a null manager skips the call.
     */
    public static void showKeyboard(Context context,View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Unlike the Context overload, this checks both the manager and the window token for null, and
     * it passes HIDE_NOT_ALWAYS, so a keyboard opened with SHOW_FORCED is left showing.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null && imm != null) {
            IBinder windowToken = view.getWindowToken();
            if (windowToken != null)
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns {width, height} in pixels from the default display's metrics, read fresh on each
     * call.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new int[]{ screenWidth, screenHeight };
    }

    public static int getScreenWidth(Activity activity) {
        int[] screenSize = AppUtils.getScreenSize(activity);
        return screenSize[0];
    }

    /**
     * Prefers the Wi-Fi MAC and falls back to the telephony device id. It uses "default" when both
     * are empty or the context is null. Colons are then removed, so "AA:BB:CC:DD:EE:FF" becomes
     * "AABBCCDDEEFF".
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        if (context != null) {
            deviceId = getMacAddress(context);
            if (TextUtils.isEmpty(deviceId)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    deviceId = tm.getDeviceId();
                }
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "default";
        }
        Logger.debug("Utils", "deviceId=" + deviceId);
        return deviceId.replace(":", "");
    } // end getDeviceId

    /**
     * Returns null when the context, Wi-Fi manager or connection info is missing. Any Exception is
     * printed and any Error is swallowed, so a failure also yields null rather than propagating.
     */
    public static String getMacAddress(Context context) {
        String macAddr = null;
        if (context != null) {
            try {
                WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (mWifi != null) {
                    WifiInfo info = mWifi.getConnectionInfo();
                    if (info != null) {
                        macAddr = info.getMacAddress();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e2) {
            }
        }
        Logger.debug("Utils", "macAddr=" + macAddr);
        return macAddr;
    }

    /**
     * Reads only the single most recent task. It reports true when that task's top activity
     * package name contains this app's package name, which is a substring test rather than
     * equality.
     */
    public static boolean isAppRunning2(Context context) {
        boolean isTheTop = false;
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        String topPackageName = rti.get(0).topActivity.getPackageName();
        Logger.debug("Utils", "isAppRunning() --> topPkgName = " + topPackageName + ", myPkgName = " + packageName);
        isTheTop = topPackageName.contains(packageName);
        return isTheTop;
    }

    /**
     * The context is not read; the tag is "srouter-" followed by AppInfo.versionName and a
     * trailing semicolon.
     */
    public static String getAgentTag(Context context) {
        String tag = "srouter-".concat(AppInfo.versionName).concat(";");
        return tag;
    }

    /**
     * Compares the connected Wi-Fi MAC with the passed one, ignoring case; an empty own MAC gives
     * false even when the passed value is also empty.
     */
    public static boolean isMyMac(Context context, String macAddressPassing) {
        WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = mWifi.getConnectionInfo();
        Logger.debug("Utils", "my device mac = " + info.getMacAddress() + ",passing mac = " + macAddressPassing);
        boolean isMyMac = false;
        String myMac = info.getMacAddress();
        if (!TextUtils.isEmpty(myMac)) {
            isMyMac = myMac.equalsIgnoreCase(macAddressPassing);
        }
        return isMyMac;
    } // end isMyMac

    /**
     * Returns -1 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * The versionName of this package; null when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Recurses to the root before acting, so chmod runs from the outermost directory inward and on
     * the target last: "/a/b" issues "/", "/a", then "/a/b". Recursion stops at the root, where
     * File.getParent returns null.
     */
    public static void chmodWithParents(final String mod, final String fileOrPath ) {
        String parentDir = new File(fileOrPath).getParent();
        if (!TextUtils.isEmpty(parentDir)) {
            chmodWithParents(mod, parentDir);
        }
        chmod(mod, fileOrPath);
    }

    /**
     * Runs the chmod binary as a separate process, with the mode and path as separate arguments.
     * exec returns once the process is started and its exit status is not read; only an
     * IOException from starting it is logged.
     */
    public static  void chmod(final String mod, final String fileOrPath ) {
        try {
            Logger.debug("Utils", "chmod fileOrPath = " + fileOrPath);
            String[] command = {"chmod", mod, fileOrPath};
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.info("Utils", "chmod IOException " + e);
        }
    }

    /**
     * A null expected checksum means nothing to verify and returns true. Otherwise the computed
     * value matches either as a decimal string or as hex ignoring case: a computed 255 accepts
     * "255", "ff" or "FF". A failed computation gives false.
     */
    public static boolean verifyChecksum(File file, String checksum) {
        if (checksum != null) {
            Long currentChecksum = computeChecksum(file);
            return currentChecksum != null
                    && (checksum.equals(currentChecksum.toString()) || Long.toHexString(
                    currentChecksum).equalsIgnoreCase(checksum));
        } else {
            return true;
        }
    }

    /**
     * Returns null instead of throwing when FileUtil.checksum raises IOException, which
     * verifyChecksum treats as a mismatch.
     */
    public static Long computeChecksum(File packageFile) {
        Long checksum;
        try {
            checksum = FileUtil.checksum(packageFile);
        } catch (IOException e) {
            Log.e("Utils", "checksumError", e);
            checksum = null;
        }
        return checksum;
    }

    /**
     * Takes a pooled Message aimed at the handler. obj and data are set only when non-null, so a
     * null argument leaves that field unset.
     */
    public static Message obtainMessage(Handler mHandler, int what, Bundle data, Object obj) {
        Message msg = Message.obtain(mHandler, what);
        if (obj != null) {
            msg.obj = obj;
        }
        if (data != null) {
            msg.setData(data);
        }
        return msg;
    } // end obtainMessage

    /**
     * Absolute path of the app folder under external storage, ending in a slash so that
     * getAppFilePath can append a bare file name.
     */
    public static String getAppDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/360SuperRouter/";
    }

    /**
     * Plain concatenation, so a file name starting with a slash would double the separator.
     */
    public static String getAppFilePath(String filename) {
        String s = getAppDir() + filename;
        return s;
    }

    /**
     * System.gc is only a request; the runtime may ignore it.
     */
    public static void forceGc() {
        Logger.debug("Utils", "GC next.");
        System.gc();
    }

    /**
     * Background color that slideInAnimation sets on the container before fading it in.
     */
    public static final int dimColor = Color.argb(179, 0, 0, 0); // 70% overlay

    // app id can be versionName
    private static String cachedAppId;

    /**
     * Fills the cache on the first call and returns it unchanged afterwards, so later changes to
     * AppInfo.versionName are not seen. The "" + prefix turns a null version name into the string
     * "null". The context is unused.
     */
    public static String getAppId(final Context context) {
        String appId = null;
        if (cachedAppId != null) {
            appId = cachedAppId;
        } else {
            cachedAppId = "" + AppInfo.versionName;
            appId = cachedAppId;
        }
        return appId;
    }

    /**
     * Shows a confirm dialog. The positive action gets a RouterClickListener holding the same
     * context, router and callback; the negative action gets an EmptyClickListener.
     */
    public static void showUnbindDialog(Context context, RouterInfo routerInfo, ResultCallback callback) {
        AlertDialogHelper.showConfirmRes(context, R.string.unbind_dialog_title, R.string.unbind_dialog_content,
                new RouterClickListener(context, routerInfo, callback), new EmptyClickListener());
    }

    /**
     * When the server path is taken without a network connection, only a toast is shown and the
     * callback is not called. With a connection, the callback reaches the task wrapped in a
     * ForwardingCallback together with the loading dialog.
     */
    static void unbindRouter(Context context, RouterInfo routerInfo, ResultCallback callback) {
        Logger.debug("Utils", "unbind routerId = " + routerInfo.getRouterId());
        // Only a bound router with a logged-in user goes through the server task. Every other
        // case clears the local token and BSSID, then reports code 0 at once.
        if (routerInfo.isBindWith360Account() && (!routerInfo.isBindWith360Account() || OnlineManager.isUserLoggedIn(context))) {
            LoadingDialog loadingDialog = LoadingDialog.create(context);
            if (!NetworkUtils.isAnyNetworkConnected(context)) {
                ToastHelper.showBottomToast(context, R.string.network_not_available);
            } else {
                new UnbindRouterTask(context).execute(
                        new ForwardingCallback(callback, loadingDialog), routerInfo.getRouterId());
            }

        } else {
            clearLocalManageToken(context);
            clearLoginRouterBssid(context);
            callback.parseResponse(0, "", "");
        }
    }

    /**
     * A context that is not an Activity must add FLAG_ACTIVITY_NEW_TASK to start an activity, so
     * the flag is added only in that case.
     */
    public static void openDiagnoseWebview(Context context) {
        Intent wintent = new Intent(context, SimpleWebviewActivity.class);
        if (!(context instanceof Activity)) {
            wintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        wintent.putExtra("EXTRA_URL", "http://router.example/diagnose/");
        context.startActivity(wintent);
    }

    /**
     * Stored under quick_login_account_key; getQuickLoginAccount returns "" when nothing has been
     * saved.
     */
    public static void saveQuickLoginAccount(Context context, String routerName) {
        RouterPrefs.saveFlagString(context, "quick_login_account_key", routerName);
    }

    public static String getQuickLoginAccount(Context context) {
        String routerName = RouterPrefs.loadFlagString(context, "quick_login_account_key", "");
        return routerName;
    }

    public static void saveLocalManageToken(Context context, String token) {
        RouterPrefs.saveFlagString(context, "local_manage_token_key", token);
    }

    /**
     * Blanks the token in both RouterPrefs and the ProviderHelper preference store, so readers of
     * either one see it cleared.
     */
    public static void clearLocalManageToken(Context context) {
        saveLocalManageToken(context, "");
        ProviderHelper.updatePref(context, "local_manage_token_key", "");
    }

    /**
     * Same two-store clear as clearLocalManageToken, applied to the saved login router BSSID.
     */
    public static void clearLoginRouterBssid(Context context) {
        ProviderHelper.updatePref(context, "login_router_bssid", "");
        RouterPrefs.saveFlagString(context, "login_router_bssid", "");
    }

    /**
     * Two BSSID families count. The first is the d0aeec prefix, where the next six hex digits must
     * parse to a number inside an inclusive range. The second is anything isAc750Wifi accepts.
     * Example: "D0:AE:EC:00:00:01" becomes "d0aeec000001", whose tail parses to 1, below the
     * range; the d0fa1d check also fails, so the result is false.
     */
    public static boolean is360Wifi(String bssid) {
        boolean isMyWifi = false;
        Logger.debug("Utils", "is360Wifi, mac bssid = " + bssid);
        if (TextUtils.isEmpty(bssid)) {
            return isMyWifi;
        }
        String passMacRemoveColon = bssid.replace(":", "").toLowerCase();
        if (passMacRemoveColon.startsWith("d0aeec")) {
            String macSubstr = passMacRemoveColon.substring("d0aeec".length(),
                    "d0aeec".length() + 6);
            // Base-16 parse; a non-hex tail throws NumberFormatException, which is not caught
            // here.
            long longvalue = Long.parseLong(macSubstr, 16);
            Logger.debug("Utils", "is360Wifi, mac longvalue = " + longvalue);
            if (longvalue >= 9792736L && longvalue <= 10792735L) {
                isMyWifi = true;
            }
        }

        // Falls back to isAc750Wifi on the already stripped string, so is360Wifi accepts every
        // BSSID that isAc750Wifi accepts.
        if (isMyWifi || isAc750Wifi(passMacRemoveColon)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same range test as is360Wifi but also requires an even tail. The tail is everything
     * after the prefix rather than six fixed digits. Example: the lower bound 9792736 is even and
     * passes, while 9792737 fails. The fallback is is360WifiAc750ChannelA instead of isAc750Wifi.
     */
    public static boolean is360WifiEvenChannel(String bssid) {
        boolean isMyWifi = false;
        Logger.debug("Utils", "is360Wifi, mac bssid = " + bssid);
        if (TextUtils.isEmpty(bssid)) {
            return isMyWifi;
        }
        String passMacRemoveColon = bssid.replace(":", "").toLowerCase();
        if (passMacRemoveColon.startsWith("d0aeec")) {
            String macSubstr = passMacRemoveColon.substring("d0aeec".length());
            long longvalue = Long.parseLong(macSubstr, 16);
            Logger.debug("Utils", "is360Wifi, mac longvalue = " + longvalue);
            if (longvalue >= 9792736L && longvalue <= 10792735L) {
                if (longvalue % 2 == 0) {
                    isMyWifi = true;
                } else {
                    isMyWifi = false;
                }
            }
        }

        if (isMyWifi || is360WifiAc750ChannelA(passMacRemoveColon)) {
            return true;
        }
        return false;
    }

    /**
     * Narrows the range test to tails divisible by 4 and falls back to is360Wifi24GAc750. Example:
     * 9792736 passes. 9792738 is even, so is360WifiEvenChannel accepts it, but it leaves remainder
     * 2 here and fails.
     */
    public static boolean is24G360WifiChannel4(String bssid) {
        boolean isMyWifi = false;
        Logger.debug("Utils", "is24G360Wifi, mac bssid = " + bssid);
        if (TextUtils.isEmpty(bssid)) {
            return isMyWifi;
        }
        String passMacRemoveColon = bssid.replace(":", "").toLowerCase();
        if (passMacRemoveColon.startsWith("d0aeec")) {
            String macSubstr = passMacRemoveColon.substring("d0aeec".length());
            long longvalue = Long.parseLong(macSubstr, 16);
            Logger.debug("Utils", "is360Wifi, mac longvalue = " + longvalue);
            if (longvalue >= 9792736L && longvalue <= 10792735L) {// in the range
                if (longvalue % 4 == 0) {
                    isMyWifi = true;
                } else {
                    isMyWifi = false;
                }
            }
        }
        if (isMyWifi || is360Wifi24GAc750(passMacRemoveColon)) {
            return true;
        }
        return false;
    }

    /**
     * True for any BSSID the family checks accept, except those that is24G360WifiChannel4 or
     * is360Wifi24GAc750 pick out. Each helper strips colons itself, so the raw BSSID is passed.
     * Example with a d0fa1d tail of 9: remainder 3 mod 6 makes both exclusions true, so the result
     * is false. A tail of 10 (remainder 4) gives true.
     */
    public static boolean isTargetWifi(String bssid) {
        if ((is360Wifi(bssid) && !is24G360WifiChannel4(bssid))
                || (isAc750Wifi(bssid) && !is360Wifi24GAc750(bssid))) {
            return true;
        }
        return false;
    }

    /**
     * Two BSSIDs belong to the same router when three things hold. Both must pass is360Wifi. They
     * must agree on every character but the last, ignoring case. Their last hex digits must fall
     * in the same group of four: 0-3, 4-7, 8-b or c-f. Example: endings "a1" and "a3" give 1/4 = 0
     * and 3/4 = 0, so true; "a3" and "a4" give 0 and 1, so false.
     */
    public static boolean isSameRouterMac(String firstMacStr, String seconMacStr) {
        boolean isSameRouterMac = false;
        Logger.debug("Utils", "firstMac = " + firstMacStr + ", secondMac = " + seconMacStr);
        if (TextUtils.isEmpty(firstMacStr) || TextUtils.isEmpty(seconMacStr)) {
            return isSameRouterMac;
        }
        if (!(is360Wifi(firstMacStr) && is360Wifi(seconMacStr))) {
            return isSameRouterMac;
        }

        // Drops only the last character of each original string, separators included, so both
        // arguments must use the same format to compare equal.
        String g2gMac = firstMacStr.substring(0, firstMacStr.length() - 1);
        String g5gMac = seconMacStr.substring(0, seconMacStr.length() - 1);

        if (!g2gMac.equalsIgnoreCase(g5gMac)) {
            return isSameRouterMac;
        }

        // 大于0 小于4， 大于4 小于8， 大于8 小于C
        String firstDeciMac = firstMacStr.substring(firstMacStr.length() - 1);
        // Parses the single last character as hex; a non-hex last character would throw
        // NumberFormatException.
        int firstEndValue = Integer.parseInt(firstDeciMac, 16);
        Logger.debug("Utils", "firstLastChar = " + firstDeciMac + ", firstInt = " + firstEndValue);

        String secondDeciMac = seconMacStr.substring(seconMacStr.length() - 1);
        int secondEndValue = Integer.parseInt(secondDeciMac, 16);
        Logger.debug("Utils", "secondLastChar = " + secondDeciMac + ", secondInt = " + secondEndValue);
        // Integer division by 4 maps the last digit to its group index.
        int firstMacDelta = firstEndValue / 4;
        int secondMacDelta = secondEndValue / 4;
        if (firstMacDelta == secondMacDelta) {
            isSameRouterMac = true;
        }
        return isSameRouterMac;
    }

    /**
     * Accepts double quotes on either side: "home" equals "\"home\"" and the reverse, ignoring
     * case. Null or empty on either side gives false.
     */
    public static boolean isSsidEquals(String selectedSsid, String currentConnectId) {
        Logger.debug("Utils", "isSsidEquals, selectedSsid = " + selectedSsid +
                ",currentConnectId = " + currentConnectId);
        if (TextUtils.isEmpty(selectedSsid) || TextUtils.isEmpty(currentConnectId)) {
            return false;
        }
        if (selectedSsid.equalsIgnoreCase(currentConnectId)
                || ("\"" + selectedSsid + "\"").equalsIgnoreCase(currentConnectId)
                || selectedSsid.equalsIgnoreCase("\"" + currentConnectId + "\"")
                ) {
            return true;
        }
        return false;
    }

    /**
     * Get strings.
     *
     * @param context the context
     * @param resId   the res id
     * @return the strings
     */
    public static String getStrings(Context context, int... resId) {
        // Strings are joined in argument order with no separator; no ids yield an empty string.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < resId.length; i++) {
            buffer.append(context.getString(resId[i]));
        }
        return buffer.toString();
    }

    /**
     * Apply AkzidenzGrotesk-LightCond to TextView
     * @param textView Target TextView
     */
    public static void applyLightCondFont(TextView textView) {
        // A new Typeface is created from the asset on every call.
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/AkzidenzGrotesk-LightCond.ttf"));
    }

    /**
     * WelcomeActivity receives logout_from_main = true, and the start goes through
     * ActivityUtils.startIntentNewTask.
     */
    public static void startWelcomeLogout(final Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra("logout_from_main", true);
        ActivityUtils.startIntentNewTask(context, intent);
    }

    /**
     * The download info string travels as the router_rom_upgrade_info_key extra.
     */
    public static void startUpgrade(final Context context, String downloadRomUpgrade) {
        final Intent upgradeIntent = new Intent(context, UpgradeActivity.class);
        upgradeIntent.putExtra("router_rom_upgrade_info_key", downloadRomUpgrade);
        ActivityUtils.startIntentNewTask(context, upgradeIntent);
    }

    /**
     * Fades from full opacity to 0.1 in one second and back, repeating without end, so one full
     * blink takes two seconds. It is attached with setAnimation rather than startAnimation.
     */
    public static void startBlinkAnimation(final View view) {
        AnimationSet animation = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(1, (float) 0.1);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        animation.addAnimation(alphaAnimation);
        view.setAnimation(animation);
    }

    /**
     * Falls back to the given context when createPackageContext fails, so a lookup failure returns
     * the original context.
     */
    public static Context getPackageContext(final Context context) {
        Context pkgContext = context;
        try {
            pkgContext = context.createPackageContext(context.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warning("Utils", "getPkgContext ", e);
        }
        return pkgContext;
    }

    /**
     * Runnable used by hideViewsStaggered; the stored flag is passed to hideView as its animate
     * argument.
     */
    static class DelayedViewToggle implements Runnable {

        final View view;
        final boolean visible;

        DelayedViewToggle(final View view, final boolean visible) {
            this.view = view;
            this.visible = visible;
        }

        @Override
        public void run() {
            AppUtils.hideView(view, visible);
        }

    }

    /**
     * Nothing animates here; the work happens when the view's next pre-draw pass fires the
     * OnPreDrawTransition listener.
     */
    public static void animateOnPreDraw(final View view
            , final View viewBg, final View viewContent) {
        view.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawTransition(viewBg, viewContent, view));
    }

    /**
     * Slides fullscreenContainer's background out and viewToCreate downward (direction 2) over 180
     * ms, handing PopupDismissListener the popup; popupContainer is not used.
     */
    public static void dismissPopup(
            final PopupWindow popup,
            final View popupContainer,
            final View fullscreenContainer,
            final View viewToCreate) {
        AppUtils.slideOutAnimation(fullscreenContainer, viewToCreate, 2, new PopupDismissListener(popup), 180);
    }

    /**
     * The holder is made visible before the animations start. Direction 1 slides the content in
     * from above over 250 ms.
     */
    public static void showViewWithAnimation(final View viewBgHolder, final View viewBg, final View viewContent, final Animation.AnimationListener listener) {
        viewBgHolder.setVisibility(View.VISIBLE);
        AppUtils.slideInAnimation(viewBg, viewContent, 1, listener, 250);
    }

    /**
     * With no listener, a HideOnAnimationEndListener for the holder is used; a caller-supplied
     * listener replaces it entirely.
     */
    public static void hideViewWithAnimation(final View viewBgHolder, final View viewBg, final View viewContent
            , final Animation.AnimationListener listener) {
        AppUtils.slideOutAnimation(viewBg, viewContent, 1,
                listener == null ? new HideOnAnimationEndListener(viewBgHolder) : listener, 250);
    }

    public static void slideInAnimation(final View containerBg, final View containerContent, final int toDirect
            , final Animation.AnimationListener listener, final long duration) {
        // The dim color is applied before the fade starts, so the fade reveals it from full
        // transparency.
        containerBg.setBackgroundDrawable(new ColorDrawable(dimColor));

        // AlphaAnimation
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setDuration(duration);
        // fillAfter keeps the final alpha, and below the final position, after the animation ends
        // instead of snapping back.
        alphaAnimation.setFillAfter(true);

        // direction 1 slides in from above, any other value from below
        TranslateAnimation translateAnimation1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, toDirect == 1 ? -1.0f : 1.0f,
                Animation.RELATIVE_TO_SELF, 0f);

        translateAnimation1.setInterpolator(new LinearInterpolator());
        translateAnimation1.setDuration(duration);
        translateAnimation1.setFillAfter(true);

        containerBg.startAnimation(alphaAnimation);
        containerContent.startAnimation(translateAnimation1);
        // Only the content's slide carries the listener. Both animations share the same duration,
        // so they end together.
        translateAnimation1.setAnimationListener(new DelegatingAnimationListener(listener));
    } // end slideAnim

    /**
     * Mirror of slideInAnimation, but it leaves the background untouched. Alpha goes from 1 to 0,
     * and the content slides by one full own height, up for direction 1 and down otherwise; both
     * end states are held by fillAfter.
     */
    public static void slideOutAnimation(final View containerBg, final View containerContent, final int toDirect
            , final Animation.AnimationListener listener, final long duration) {

        // AlphaAnimation
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);

        // direction 1 slides out upwards, any other value downwards
        TranslateAnimation translateAnimation1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, toDirect == 1 ? -1.0f : 1.0f);

        translateAnimation1.setInterpolator(new LinearInterpolator());
        translateAnimation1.setDuration(duration);
        translateAnimation1.setFillAfter(true);

        containerBg.startAnimation(alphaAnimation);
        containerContent.startAnimation(translateAnimation1);
        // ForwardingAnimationListener accepts a null listener.
        translateAnimation1.setAnimationListener(new ForwardingAnimationListener(listener));
    } // end slideAnim

    /**
     * View i is posted to itself after i * 100 ms, so three views show at 0, 100 and 200 ms. With
     * animate false, every view is shown at once without posting.
     */
    public static void showViewsStaggered(final View[] views, final boolean animate) {
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (animate) {
                views[i].postDelayed(new ViewAnimateTask(view, animate), i * 100);
            } else {
                AppUtils.showView(view, animate);
            }
        }
    } // end showViewsStaggered

    /**
     * j walks down from the last view while i counts up, so views[j] is hidden after a delay of i
     * * 100 ms and the last view goes first. The task is posted on views[i]. With three views:
     * views[2] at 0 ms, views[1] at 100 ms, views[0] at 200 ms.
     */
    public static void hideViewsStaggered(final View[] views, final boolean animate) {
        for (int i = 0, j = (views.length - 1); i < views.length; i++, j--) {
            View view = views[j];
            if (animate) {
                views[i].postDelayed(new DelayedViewToggle(view, animate), i * 100);
            } else {
                AppUtils.hideView(view, animate);
            }
        }
    } // end hideViewsStaggered

    /**
     * Without animation, any running animation is cleared and the view is made visible. With
     * animation, the view starts INVISIBLE and offset by minus its height via DividerUtil. A 250
     * ms ValueAnimator then runs from that offset to 0, with ViewValueListener receiving updates
     * and SlideInListener the lifecycle events. A view not yet laid out has height 0, so the
     * animator runs from 0 to 0.
     */
    public static void showView(final View view, final boolean animate) {
        if (!animate) {
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
        } else {
            final int height = view.getHeight();
            int offset = -height;
            DividerUtil.setValue(view, offset);
            view.setVisibility(View.INVISIBLE);
            ValueAnimator objectAnimator = new ValueAnimator();
            objectAnimator.setDuration(250L);
            objectAnimator.setIntValues(new int[]{offset, 0});
            objectAnimator.addUpdateListener(new ViewValueListener(view));
            objectAnimator.addListener(new SlideInListener(view));
            objectAnimator.start();
        }
    } // end showView

    /**
     * Without animation, the view is set GONE and its animation is cleared, which also drops any
     * fillAfter transform. With animation, it slides left by its full width over 250 ms, and
     * CollapseAnimationListener receives the end.
     */
    public static void hideView(final View view, final boolean animate) {
        if (!animate) {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        } else {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(250);
            animation.setFillAfter(true);
            animation.setAnimationListener(new CollapseAnimationListener(view));
            view.startAnimation(animation);
        }
    } // end hideView

    /**
     * MainActivity is targeted only when ActivityUtils reports it running; otherwise
     * WelcomeActivity gets the launch. Both receive the same three extras.
     */
    public static void openMainFromNotification(Context context, String routerMac) {
        Intent intent = new Intent(context, MainActivity.class);
        boolean activityRunning = ActivityUtils.isActivityRunning(context, intent);
        if (!activityRunning) {
            intent = new Intent(context, WelcomeActivity.class);
        }
        intent.putExtra("EXTRA_FLAG_MAC", routerMac);
        intent.putExtra("EXTRA_IS_FROM_NOTIFICATION", true);
        intent.putExtra("EXTRA_FLAG_IS_FROM_NEW_DEVICE_NOTIFICATION", true);
        ActivityUtils.startIntentNewTask(context, intent);
    }

    /**
     * Returns 0 for a missing or too short password, 1 for weak, 2 for fair and 3 for strong.
     */
    public static int getPasswordStrength(String password) {
        // Worked results: "abc" gives 0 (too short), "12345678" gives 1 (sequential),
        // "qwertyuiopas" gives 2 (one class but 12 long), "Abcdefgh1" gives 2 (three classes), and
        // "Abcdefg1!" gives 3 (all four classes).
        if (password == null || password.length() < 8) {
            return 0;
        }

        // Weak if sequential/common
        if (isSequentialPassword(password) || isCommonPassword(password)) {
            return 1;
        }

        // Score password strength based on password length and number of character sets
        int classCount = getCharClassCount(password);
        // A single class under 12 characters is weak. One class at 12 or more, or two or three
        // classes at any length, is fair.
        if (classCount < 2 && password.length() < 12) {
            return 1;
        } else if (classCount < 4) {
            return 2;
        }

        return 3;
    }

    /**
     * Sequential means every step between neighbours has the same delta of -1, 0 or +1, so
     * "12345678", "87654321" and "aaaaaaaa" all qualify. Any character outside 0-9, A-Z and a-z
     * ends the test with false. Strings under two characters count as sequential, though
     * getPasswordStrength only calls this with eight or more.
     */
    private static boolean isSequentialPassword(String password) {
        if (password.length() < 2) {
            return true;
        }

        // Ignore password that begins with UTF-8 character(s)
        int class0 = getCharClass(password.charAt(0));
        if (class0 == 8) {
            return false;
        }

        // The first pair fixes the direction that every later pair must follow.
        int direction = password.charAt(1) - password.charAt(0);
        if (direction != 1 && direction != 0 && direction != -1) {
            return false;
        }

        for (int i = 1, count = password.length(); i < count; i++) {
            char last = password.charAt(i - 1);
            char curr = password.charAt(i);
            int currClass = getCharClass(curr);
            // Ignore UTF-8 characters
            if (currClass == 8) {
                return false;
            }
            int delta = curr - last;
            if (delta != direction) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every entry is eight characters long. isCommonPassword matches exactly and case-sensitively,
     * so only an eight-character password can be caught.
     */
    public final static String[] weakPasswords = {
            "11223344",
            "12341234",
            "12344321",
            "abcdabcd",
            "abcd1234",
            "a1b2c3d4",
            "aaaa1111",
            "1234qwer",
            "qwertyui",
            "qwerasdf",
            "password",
            "p@ssword",
    };

    /**
     * Exact equals, so "Password" or "password1" is not matched.
     */
    private static boolean isCommonPassword(String password) {
        boolean isCommon = false;

        for (int i = 0, count = weakPasswords.length; i < count; i++) {
            if (weakPasswords[i].equals(password)) {
                isCommon = true;
                break;
            }
        }

        return isCommon;
    }

    /**
     * ORs the one-bit class flags of all characters, then counts the set bits among the low four:
     * "aB3" gives 4|2|1 = 7, a count of 3.
     */
    private static int getCharClassCount(String password) {
        int combined = 0;
        for (int i = 0, count = password.length(); i < count; i++) {
            combined |= getCharClass(password.charAt(i));
        }
        int count = 0;
        for (int i = 0; i < 4; i++) {
            count += combined % 2;
            combined /= 2;
        }
        return count;
    }

    /**
     * Each class is a distinct bit, so getCharClassCount can combine them with OR.
     */
    private static int getCharClass(char c) {
        int clazz = 0;
        if (c >= '0' && c <= '9') {
            clazz = 1;      // Number type
        } else if (c >= 'A' && c <= 'Z') {
            clazz = 2;      // Uppercase alphabet type
        } else if (c >= 'a' && c <= 'z') {
            clazz = 4;      // Lowercase alphabet type
        } else {
            clazz = 8;      // Special symbols and UTF-8 character sets
        }
        return clazz;
    }

    /**
     * 获取通知栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        // When the frame's top is 0, the height is looked up through reflection on the internal
        // dimen class instead. Its status_bar_height field gives a resource id, and that
        // resource's pixel size is returned. Any of the caught exceptions leaves the result at 0.
        if (statusBarHeight == 0) {
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object o = clazz.newInstance();
                Field statusBarHeightField = clazz.getField("status_bar_height");
                Object height = statusBarHeightField.get(o);
                int heightSize = Integer.parseInt(height.toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(heightSize);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * Accepts the d0fa1d prefix when the next six hex digits parse to at most 0xFFFFF, which
     * requires their first digit to be 0. "d0fa1d0abcde" passes, while "d0fa1d100000" parses to
     * 0x100000 and fails.
     */
    public static boolean isAc750Wifi(String bssid) {
        boolean isMyWifi = false;
        Logger.debug("Utils", "isAc750360Wifi, mac bssid = " + bssid);
        if (TextUtils.isEmpty(bssid)) {
            return isMyWifi;
        }
        String passMacRemoveColon = bssid.replace(":", "").toLowerCase();
        if (passMacRemoveColon.startsWith("d0fa1d")) {
            String macSubstr = passMacRemoveColon.substring("d0fa1d".length(),
                    "d0fa1d".length() + 6);
            long longvalue = Long.parseLong(macSubstr, 16);
            Logger.debug("Utils", "is360Wifi, mac longvalue = " + longvalue);
            if (longvalue >= 0 && longvalue <= 0xFFFFF) {
                isMyWifi = true;
            }
        }
        return isMyWifi;
    }

    /**
     * Takes a colon-free BSSID but strips colons again, so either form works. Within the
     * isAc750Wifi range, tails with remainder 2 or 4 modulo 6 pass: 8 and 10 pass, 9 fails.
     */
    public static boolean is360WifiAc750ChannelA(String passMacRemoveColon) {
        boolean isMyWifi = false;
        Logger.debug("Utils", "is360Wifi, mac bssid = " + passMacRemoveColon);
        if (TextUtils.isEmpty(passMacRemoveColon)) {
            return isMyWifi;
        }
        passMacRemoveColon = passMacRemoveColon.replace(":", "").toLowerCase();
        if (passMacRemoveColon.startsWith("d0fa1d")) {
            String macSubstr = passMacRemoveColon.substring("d0fa1d".length());
            long longvalue = Long.parseLong(macSubstr, 16);
            if (longvalue >= 0L && longvalue <= 0xFFFFF) {
                if (longvalue % 6 == 2 || longvalue % 6 == 4) {
                    isMyWifi = true;
                } else {
                    isMyWifi = false;
                }
            }
        }
        return isMyWifi;
    }

    /**
     * Same prefix and range as isAc750Wifi, with remainder 2 or 3 modulo 6. Tail 9 passes and 10
     * fails; 8 (remainder 2) passes here and also in is360WifiAc750ChannelA.
     */
    public static boolean is360Wifi24GAc750(String bssid) {
        boolean isMyWifi = false;
        Logger.debug("Utils", "is24G360Wifi, mac bssid = " + bssid);
        if (TextUtils.isEmpty(bssid)) {
            return isMyWifi;
        }
        String passMacRemoveColon = bssid.replace(":", "").toLowerCase();
        if (passMacRemoveColon.startsWith("d0fa1d")) {
            String macSubstr = passMacRemoveColon.substring("d0fa1d".length());
            long longvalue = Long.parseLong(macSubstr, 16);
            Logger.debug("Utils", "is360Wifi, mac longvalue = " + longvalue);
            if (longvalue >= 0 && longvalue <= 0xFFFFF) {
                if (longvalue % 6 == 2 || longvalue % 6 == 3) {
                    isMyWifi = true;
                } else {
                    isMyWifi = false;
                }
            }
        }
        return isMyWifi;
    }

    /**
     * MD5 (hex) of the first signing certificate of an installed package, "" when it is not
     * installed.
     */
    public static String getAppSignatureMd5(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed. An uninstalled package, a missing
            // signature array or any other exception falls to the catch and returns "".
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            // BigInteger drops leading zero bytes, so %032x pads the result back to 32 lowercase
            // hex digits.
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A null or empty signMd5 gives false. A null otherMd5 also gives false, because
     * equalsIgnoreCase returns false for null. Case is ignored and the context is unused.
     */
    public static boolean isSameAppSignMd5(Context context, String signMd5, String otherMd5) {
        return !TextUtils.isEmpty(signMd5) && signMd5.equalsIgnoreCase(otherMd5);
    }

}
