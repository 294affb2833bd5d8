/*
 * Applies the router's timer state to WifiSwitcherActivity and mirrors each value with saveTimer.
 * The open and close times and on/off levels come from the JSON keys open, close, open_sw and
 * close_sw. A switch value of "1" means level 1 and anything else level 0. Each field is skipped
 * while its activity flag is raised.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.task.ResultCallback;

import org.json.JSONObject;

class SwitchStateCallback extends ResultCallback {
    private final WifiSwitcherActivity activity;

    SwitchStateCallback(WifiSwitcherActivity activity) {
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
        // Non-zero codes leave the screen and stored state untouched.
        if (code == 0) {
            String open = data.optString("open_sw");
            String on = data.optString("open");
            // switchOn guards the open time and switchBusy the close time; TimeSetCallback raises
            // both after a successful set.
            if (!activity.switchOn) {
                activity.openTimerText.setText(on);
                activity.saveTimer("_on_time", on);
            }
            if (!activity.openEnabled) {
                if ("1".equals(open)) {
                    activity.setOpenLevel(1);
                    activity.saveTimer("_wifi_on", "1");
                } else {
                    activity.setOpenLevel(0);
                    activity.saveTimer("_wifi_on", "0");
                }
            }
            String close = data.optString("close_sw");
            String off = data.optString("close");
            if (!activity.switchBusy) {
                activity.closeTimerText.setText(off);
                activity.saveTimer("_off_time", off);
            }
            if (!activity.closeEnabled) {
                if ("1".equals(close)) {
                    activity.setCloseLevel(1);
                    activity.saveTimer("_wifi_off", "1");
                } else {
                    activity.setCloseLevel(0);
                    activity.saveTimer("_wifi_off", "0");
                }
            }
        }
    }
}
