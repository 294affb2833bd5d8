/*
 * Applies a queried timer status to WifiSwitcherActivity3, covering the open time, the close time
 * and the switch, each saved through saveTimerPref. Each part is skipped while a flag raised by
 * the set-time or switch callbacks marks a locally chosen value.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import org.json.JSONObject;

import com.qihoo.srouter.task.ResultCallback;

class WifiSwitcher3StatusCallback extends ResultCallback {

    final WifiSwitcherActivity3 activity;

    WifiSwitcher3StatusCallback(WifiSwitcherActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void parseResponse(int status, String msg, Object data) {
        // On status 0, data must be a non-null JSONObject, because parseStatus reads it directly.
        parseStatus(status, msg, (JSONObject) data);
    }

    @Override
    public void onStart() {
    }

    /**
     * 查询定时开关信息
     */
    public void parseStatus(int status, String msg, JSONObject data) {
        if (status == 0) {
            String open_sw = data.optString("open_sw");
            String open = data.optString("open");
            // optString yields "" for a missing key, so an absent open time leaves the displayed
            // one unchanged.
            if (!activity.dialogShown && !TextUtils.isEmpty(open)) {
                activity.showOpenTime(open);
                activity.saveTimerPref("_on_time", open);
            }

            String close_sw = data.optString("close_sw");
            String close = data.optString("close");
            if (!activity.syncing && !TextUtils.isEmpty(close)) {
                activity.showCloseTime(close);
                activity.saveTimerPref("_off_time", close);
            }

            if (!activity.loadingFlag) {
                // The switch is on only when both flags equal "1". For example, open_sw "1" with
                // close_sw "0" unchecks it and stores "0".
                if ("1".equals(open_sw) && "1".equals(close_sw)) {
                    activity.timerSwitch.setChecked(true);
                    activity.saveTimerPref("_wifi_switcher", "1");
                } else {
                    activity.timerSwitch.setChecked(false);
                    activity.saveTimerPref("_wifi_switcher", "0");
                }
            }
        }
    }
}
