/*
 * Counts down on the WifiSetting handler. Each run reads the saved SSID and network ID, decrements
 * the on-screen counter, and then either reschedules itself or, at zero, swaps the reboot layout
 * for the finished layout.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.cache.RouterPrefs;

// Ticks once per second, rejoining the saved network until the countdown reaches zero.
class CountdownRunnable implements Runnable {

    /**
     * Set through setRemaining before the first post. run decrements before testing, so a start of
     * 20 shows 19 first and reaches zero on the twentieth run.
     */
    private int remaining;

    final WifiSetting setting;

    CountdownRunnable(WifiSetting setting) {
        this.setting = setting;
    }

    @Override
    public void run() {
        String savedSsid = RouterPrefs.loadFlagString(setting, setting.getSsidKey());
        // -1 when no network ID was saved.
        int networkId = RouterPrefs.loadFlagInt(setting, setting.getNetworkIdKey(), -1);
        setting.timerText.setText(String.valueOf(--remaining));
        if (remaining == 0) {
            if (!TextUtils.isEmpty(savedSsid) && (TextUtils.isEmpty(savedSsid) || !setting.isCurrentSsid(savedSsid))) {
                setting.resultDesc.setText(setting.getString(R.string.wifi_setting_success_desc));
            } else {
                setting.resultDesc.setText(setting.getString(R.string.wifi_setting_success_desc));
            }
            setting.rebootLayout.setVisibility(View.GONE);
            setting.rebootFinishLayout.setVisibility(View.VISIBLE);
        } else {
            // Reconnect only while a saved SSID exists and the phone is not already on it.
            if (!TextUtils.isEmpty(savedSsid) && !setting.isCurrentSsid(savedSsid)) {
                setting.wifiHelper.tryConnect(networkId, savedSsid);
            }
            // Reposts the instance held by the WifiSetting, one second later.
            setting.handler.postDelayed(setting.countdownRunnable, 1000);
        }
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }
}
