/*
 * Pushed-message listener for the guard screen. It parses each message as JSON. For type 1, it
 * removes that message from the application's store and posts SafeGuardMessageTask to the UI
 * thread to redraw the view. Messages that fail to parse are logged and dropped.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SafeGuardMessageCallback implements MessageListener {
    final SafeGuardActivity2 activity;

    SafeGuardMessageCallback(SafeGuardActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String message) {
        Logger.debug("SafeGuardActivity", "The arrived message : " + message);

        JSONObject json = null;
        int type = -1;
        try {
            json = new JSONObject(message);
            type = json.optInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // json is null only when parsing failed.
        if (json == null) {
            return;
        }

        Logger.debug("SafeGuardActivity", "The arrived message type: " + type);

        if (type == 1) {
            ((RouterApplication) activity.getApplication()).removeMessage(message);
            activity.activity.runOnUiThread(new SafeGuardMessageTask(this));
        }

    }
}
