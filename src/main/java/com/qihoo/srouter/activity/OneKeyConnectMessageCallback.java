/*
 * Pushed-message listener for the one-key-connect screen. It parses each message as JSON and, for
 * type 1, posts a task to the UI thread that reloads and refreshes the guest device list. Messages
 * that fail to parse are logged and dropped.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class OneKeyConnectMessageCallback implements MessageListener {
    final OneKeyConnectWifiActivity activity;

    OneKeyConnectMessageCallback(OneKeyConnectWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String message) {
        Logger.debug("OneKeyConnectWifiActivity", "The arrived message : " + message);

        JSONObject json = null;
        int type = -1;
        try {
            json = new JSONObject(message);
            type = json.optInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // json is null only when parsing failed. A missing type field gives optInt's default of 0,
        // which matches no branch.
        if (json == null) {
            return;
        }
        Logger.debug("OneKeyConnectWifiActivity", "The arrived message type: " + type);
        if (type == 1) {
            activity.activity.runOnUiThread(new OneKeyConnectRefreshTask(this));
        }
    }
}
