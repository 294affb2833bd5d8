/*
 * Completes a power change on WifiPowerActivity2 for the given count and label. On success it
 * updates and saves router info, toasts success, marks the screen saved and stores frequency and
 * power. On failure it toasts the server message or a generic one. Either way the current level is
 * re-applied and the power task is removed.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

class PowerSetCallback extends ResultCallback {
    private final WifiPowerActivity2 activity;
    /**
     * Count and label sent with the request, kept for the success path.
     */
    private final int count;
    private final String label;

    PowerSetCallback(WifiPowerActivity2 activity, int count, String label) {
        this.activity = activity;
        this.count = count;
        this.label = label;
    }

    /**
     * Shows nothing at start, unlike the fetch callbacks.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void parseResponse(int code, String msg, Object o) {
        Logger.debug("WifiPowerActivity","!!!!!!!!!!!!!!!!doWifiPowerChange handlePostExecute errCode = " + code);
        // On success the current label takes the new count and is appended once to the cached device
        // list before saving, so stored router info reflects the change.
        if (code == 0) {
            activity.labelCount.setCount(count);
            List devices = activity.routerInfo.getDevices();
            if (!devices.contains(activity.labelCount)) {
                devices.add(activity.labelCount);
            }
            OnlineManager.saveRouterInfo(activity.activity, activity.routerInfo);
            ToastHelper.showBottomToast(activity.activity, R.string.opt_success_tips);
            activity.saved = true;
            WifiPowerActivity2.saveFreqAndPower(activity, activity.routerInfo.getMac(), count, label);
        } else  if (TextUtils.isEmpty(msg)) {
            ToastHelper.showBottomToast(activity.activity, R.string.opt_fail_tips);
        } else {
            ToastHelper.showBottomToast(activity.activity, msg);
        }
        // Runs on failure too, so the display is rebuilt from a label whose count changes only on
        // success.
        activity.applyCurrentLevel();
        activity.removeTask(activity.powerTask);
    }
}
