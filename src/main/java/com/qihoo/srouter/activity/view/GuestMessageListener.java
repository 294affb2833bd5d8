/*
 * Parses each pushed message as JSON. For type 1 it schedules a device-list reload on the UI
 * thread through ReloadRunnable.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class GuestMessageListener implements com.qihoo.srouter.ex.MessageListener {
    final GuestModeView owner;

    GuestMessageListener(GuestModeView owner) {
        this.owner = owner;
    }

    @Override
    public void onMessage(String message) {
        Logger.debug("GuestModeView0_9_0", "The arrived message : " + message);
        int messageType = -1;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(message);
            // optInt gives 0 when the type key is missing, so such messages are ignored.
            messageType = jsonObject.optInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed JSON leaves jsonObject null, and the message is dropped after its stack trace
        // is printed.
        if (jsonObject != null) {
            Logger.debug("GuestModeView0_9_0", "The arrived message type: " + messageType);
            if (messageType == 1) {
                owner.activity.runOnUiThread(new ReloadRunnable(this));
            }
        }
    }
}
