/*
 * Handles the result of the router init check started by the welcome view. It first closes the
 * loading dialog, then reads the integer "type" from the response to choose the next step: the
 * init prompt for types 0 and 1, the bind screen for type 2, and an error toast for anything else.
 * A non-zero result code also gives an error toast, with a separate message for code 999999.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.BindRouterActivity;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

import org.json.JSONObject;

class InitCheckCallback extends ResultCallback {
    InitCheckCallback(WelcomeMainView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void parseResponse(int code, String msg, Object result) {
        // The result is cast without a check, so the task must hand over a JSONObject or null.
        JSONObject jsonobject = (JSONObject) result;
        this.handleInitResult(code, msg, jsonobject);
    }

    public void handleInitResult(int code, String msg, JSONObject jsonobject) {

        if (owner.loadingDialog != null)
            owner.loadingDialog.dismiss();
        Logger.debug("WelcomeMainView", "init state = " + jsonobject);
        if (code == 0) {
            if (jsonobject != null) {
                // Stays -1 when the key is missing or not an int, which falls through to the error
                // toast.
                int type = -1;
                try {
                    type = jsonobject.getInt("type");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (type == 0 || type == 1) {
                    // Skips the dialog when the activity is already finishing.
                    if (!owner.activity.isFinishing()) {
                        owner.showRouterInitDialog();
                    }
                } else if (type == 2) {
                    ActivityUtils.startNewTask(owner.activity, BindRouterActivity.class);
                } else {
                    ToastHelper.showBottomToast(owner.activity, owner.activity.getString(R.string.activity_connect_init_check_error));
                }
            } else {
                ToastHelper.showBottomToast(owner.activity, owner.activity.getString(R.string.activity_connect_init_check_error));
            }
        } else if (code == 999999) {
            ToastHelper.showBottomToast(owner.activity, owner.activity.getString(R.string.activity_connect_init_check_error_wifly));
        } else {
            ToastHelper.showBottomToast(owner.activity, owner.activity.getString(R.string.activity_connect_init_check_error));
        }

    }

    final WelcomeMainView owner;
}
