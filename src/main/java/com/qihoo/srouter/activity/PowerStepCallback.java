/*
 * Handles one step of a multi-step power change on WifiPowerActivity0_9_0. The power task is
 * removed first. On success applyToDevices is called with step + 1, so steps chain one request at
 * a time. On failure the current level is re-applied and a toast shows the server message or a
 * generic failure.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

class PowerStepCallback extends ResultCallback {
    private final WifiPowerActivity0_9_0 activity;
    private final int step;
    private final int level;
    private final List labels;

    PowerStepCallback(WifiPowerActivity0_9_0 activity, int step, int level, List labels) {
        this.activity = activity;
        this.step = step;
        this.level = level;
        this.labels = labels;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void parseResponse(int code, String msg, Object o) {
        Logger.debug("WifiPowerActivity0_9_0","!!!!!!!!!!!!!!!!doWifiPowerChange handlePostExecute errCode = " + code);
        activity.removeTask(activity.powerTask);
        if (code == 0) {
            // For example, step 0 succeeding requests step 1 with the same level and labels.
            activity.applyToDevices(step + 1, level, labels);
        } else {
            activity.applyCurrentLevel();
            if (TextUtils.isEmpty(msg)) {
                ToastHelper.showBottomToast(activity.activity, R.string.opt_fail_tips);
            } else {
                ToastHelper.showBottomToast(activity.activity, msg);
            }
        }
    }
}
