// Stands in for the accounts SDK's com.qihoo360.accounts.utils.DeviceUtils. getDeviceId gives the
// same id as srouter's util.AppUtils.getDeviceId (Wi-Fi MAC without colons, else the phone's
// device id, else "default"); JsonStore should call AppUtils directly once util/AppUtils is in
// the build, and this file then goes.
package com.qihoo360.accounts.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            if (info != null) {
                deviceId = info.getMacAddress();
            }
            if (TextUtils.isEmpty(deviceId)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    deviceId = tm.getDeviceId();
                }
            }
        } catch (Throwable e) {
            deviceId = null;
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "default";
        }
        return deviceId.replace(":", "");
    }
}
