/*
 * Handles the reply to the router initialization check. The progress dialog is dismissed first. On
 * success the reply's "type" decides the next step: 0 or 1 opens the init dialog, 2 starts
 * BindRouterActivity as a new task, and anything else shows an error toast. Failures show a
 * specific message for ret 999999 and a generic one otherwise. routerTask is cleared on every
 * path.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

import org.json.JSONObject;

class InitCheckCallback extends ResultCallback {
    final ConnectWifiActivity activity;

    InitCheckCallback(ConnectWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void parseResponse(int ret, String errMsg, Object result) {
        handleInitResult(ret, errMsg, (JSONObject) result);
    }

    public void handleInitResult(int ret, String errMsg, JSONObject retObj) {
        if (activity.connectProgress != null) {
            activity.connectProgress.dismiss();
        }

        Logger.debug("ConnectWifiActivity", "init state = " + retObj);

        if (ret == 0) {
            if (retObj != null) {
                // -1 stays when "type" is missing or not an int, because getInt throws then, so
                // such a reply reaches the error toast.
                int type = -1;
                try {
                    type = retObj.getInt("type");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (type == 0 || type == 1) {
                    // Skipped while the activity is finishing, because showing a dialog on a
                    // finishing activity can fail with a window error.
                    if (!activity.activity.isFinishing()) {
                        activity.showRouterInitDialog();
                    }
                } else if (type == 2) {
                    ActivityUtils.startNewTask(activity.activity, BindRouterActivity.class);
                } else {
                    ToastHelper.showBottomToast(
                            activity.activity,
                            activity.getString(R.string.activity_connect_init_check_error));
                }
            } else {
                ToastHelper.showBottomToast(
                        activity.activity,
                        activity.getString(R.string.activity_connect_init_check_error));
            }
        } else {
            if (ret == 999999) {
                ToastHelper.showBottomToast(activity.activity, activity.getString(R.string.activity_connect_init_check_error_wifly));
            } else {
                ToastHelper.showBottomToast(activity.activity, activity.getString(R.string.activity_connect_init_check_error));
            }
        }

        activity.routerTask = null;
    }
}
