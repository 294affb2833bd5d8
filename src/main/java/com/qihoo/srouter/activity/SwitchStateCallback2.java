/*
 * Applies the router's timer state to WifiSwitcherActivity2. Non-empty open and close times are
 * applied and saved unless closeEnabled or switchBusy respectively is set. The single timer toggle
 * is checked only when both open_sw and close_sw are "1", and that state is saved under
 * _wifi_switcher unless openEnabled is set.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.task.ResultCallback;

import org.json.JSONObject;

class SwitchStateCallback2 extends ResultCallback {
    private final WifiSwitcherActivity2 activity;

    SwitchStateCallback2(WifiSwitcherActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void parseResponse(int code, String msg, Object o) {
        handleJson(code, msg, (JSONObject) o);
    }

    @Override
    public void onStart() {
    }

    public void handleJson(int code, String msg, JSONObject data) {
        // Any error code leaves everything unchanged.
        if (code != 0) {
            return;
        }

        String open = data.optString("open_sw");
        String openTime = data.optString("open");
        if (!activity.closeEnabled && !TextUtils.isEmpty(openTime)) {
            activity.applyOpenTime(openTime);
            activity.saveTimer("_on_time", openTime);
        }

        String close = data.optString("close_sw");
        String closeTime = data.optString("close");
        if (!activity.switchBusy && !TextUtils.isEmpty(closeTime)) {
            activity.applyCloseTime(closeTime);
            activity.saveTimer("_off_time", closeTime);
        }

        if (!activity.openEnabled) {
            // For example, open_sw "1" with close_sw "0" unchecks the toggle and saves "0".
            if ("1".equals(open) && "1".equals(close)) {
                activity.timerToggle.setChecked(true);
                activity.saveTimer("_wifi_switcher", "1");
            } else {
                activity.timerToggle.setChecked(false);
                activity.saveTimer("_wifi_switcher", "0");
            }
        }
    }
}
