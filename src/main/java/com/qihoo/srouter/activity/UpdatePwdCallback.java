/*
 * Handles the router's reply to a Wi-Fi SSID and password update for the WifiSetting screen. A
 * failed code, a null body or a non-zero type in the JSON shows an error toast. Type 0 tries to
 * reconnect the phone when a Wi-Fi config is held, records the reconnect target in RouterPrefs,
 * starts a 20-tick countdown and copies the new names and passwords into router info. The loading
 * dialog shown at start is dismissed after any reply.
 */
package com.qihoo.srouter.activity;

import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

import org.json.JSONObject;

class UpdatePwdCallback extends ResultCallback {
    /**
     * The settings screen whose Wi-Fi config, helper, prefs keys and router info this callback
     * reads and updates.
     */
    final WifiSetting setting;
    final LoadingDialog loadingDialog;
    // WifiSetting passes the 5G pair first, then the 2.4G password and SSID.
    final String ssid5;
    final String password5;
    final String password24;
    final String ssid24;

    UpdatePwdCallback(WifiSetting setting, LoadingDialog loadingDialog, String ssid5, String password5, String password24, String ssid24) {
        this.setting = setting;
        this.loadingDialog = loadingDialog;
        this.ssid5 = ssid5;
        this.password5 = password5;
        this.password24 = password24;
        this.ssid24 = ssid24;
    }

    @Override
    public void parseResponse(int errCode, String msg, Object object) {
        handleJson(errCode, msg, (JSONObject) object);
    }

    @Override
    public void onStart() {
        // The base start hook runs before the dialog appears.
        super.onStart();
        loadingDialog.show();
    }

    public void handleJson(int errCode, String msg, JSONObject data) {
        // errCode is tested first, so a null body with code 0 still ends in the generic error
        // toast rather than a NullPointerException.
        if (errCode != 0 || data == null) {
            if (TextUtils.isEmpty(msg)) {
                ToastHelper.showBottomToast(setting, setting.getString(R.string.wifi_setting_error_message));
            } else {
                ToastHelper.showBottomToast(setting, msg);
            }
        } else {
            // optInt returns 0 when the type key is missing, so a body without it counts as
            // success.
            int status = data.optInt("type");
            Logger.debug("WifiSetting", "UpdateWifiPwdTask response status : " + status);
            if (status == 0) {
                if (setting.wifiConfig != null) {
                    WifiInfo wifiInfo = setting.wifiHelper.getConnectionInfo();
                    // Each band's config is applied only while the phone is on that band's BSSID
                    // (isTargetWifi: any of the router's BSSIDs but the 2.4G one). The third
                    // argument is 2 when that band's password is non-empty and 0 otherwise.
                    if (AppUtils.isTargetWifi(wifiInfo.getBSSID())) {
                        setting.applyWifiConfig(ssid5, password5, TextUtils.isEmpty(password5) ? 0 : 2);
                    }

                    if (AppUtils.is24G360WifiChannel4(wifiInfo.getBSSID())) {
                        setting.applyWifiConfig(ssid24, password24, TextUtils.isEmpty(password24) ? 0 : 2);
                    }
                    // Runs after the band configs are applied and before tryConnect reads
                    // networkId and SSID from wifiConfig.
                    setting.updateNetworkId(false);

                    setting.wifiHelper.tryConnect(setting.wifiConfig.networkId, setting.wifiConfig.SSID);
                    // CountdownRunnable reads the SSID and network ID saved here on each tick to
                    // rejoin; the time goes under its own key alongside them.
                    RouterPrefs.saveFlagLong(setting, setting.getTimeKey(), System.currentTimeMillis());
                    RouterPrefs.saveFlagString(setting, setting.getSsidKey(), setting.wifiConfig.SSID);
                    RouterPrefs.saveFlagInt(setting, setting.getNetworkIdKey(), setting.wifiConfig.networkId);
                    setting.startCountdown(20);
                } else {
                    // Without a config the SSID is saved empty and the network ID as -1, so
                    // CountdownRunnable only counts down and never calls tryConnect.
                    RouterPrefs.saveFlagLong(setting, setting.getTimeKey(), System.currentTimeMillis());
                    RouterPrefs.saveFlagString(setting, setting.getSsidKey(), "");
                    RouterPrefs.saveFlagInt(setting, setting.getNetworkIdKey(), -1);
                    setting.startCountdown(20);
                }

                // The same four values go into the screen's router info and into the cached copy
                // found by MAC, so the two stay equal.
                if (setting.routerInfo != null) {
                    setting.routerInfo.setSsid(ssid24);
                    setting.routerInfo.setWifiPwd(password24);
                    setting.routerInfo.setSsid5g(ssid5);
                    setting.routerInfo.setWifiPwd5g(password5);
                    RouterInfo routerInfo = OnlineManager.findRouterInfo(setting.activity, setting.routerInfo.getMac());
                    if (routerInfo != null) {
                        routerInfo.setSsid(ssid24);
                        routerInfo.setWifiPwd(password24);
                        routerInfo.setSsid5g(ssid5);
                        routerInfo.setWifiPwd5g(password5);
                    }
                }
            } else {
                // A non-zero type gets the same generic message, ignoring msg.
                ToastHelper.showBottomToast(setting, setting.getString(R.string.wifi_setting_error_message));
            }
        }
        // Reached on every path, including the error toasts above.
        loadingDialog.dismiss();
    }
}
