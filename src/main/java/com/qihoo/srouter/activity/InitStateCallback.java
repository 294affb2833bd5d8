/*
 * Handles the reply to the router init-state check started by MainStatusReceiver, deciding whether
 * MainActivity shows its init dialog.
 */
package com.qihoo.srouter.activity;

import org.json.JSONObject;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;

class InitStateCallback extends ResultCallback {

    final MainStatusReceiver owner;

    InitStateCallback(MainStatusReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void parseResponse(int code, String msg, Object data) {
        onInitState(code, msg, (JSONObject) data);
    }

    public void onInitState(int code, String msg, JSONObject json) {
        Logger.debug("MainActivity", "init state = " + json);
        // A null payload or type 2 clears initDialogShowing so a later connect may check again;
        // any other type shows the dialog.
        if (json == null || json.optInt("type") == 2) {
            owner.activity.initDialogShowing = false;
            return;
        }
        owner.activity.showInitDialog();
        owner.activity.initDialogShowing = true;
    }
}
