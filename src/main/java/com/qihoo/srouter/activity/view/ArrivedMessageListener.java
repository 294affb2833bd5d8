/*
 * Handles push messages from OnlineManager for DiagnosisView. A message is parsed as JSON with
 * "type" and "data". Only type 1 is acted on: its data string is posted to the UI thread and
 * appended to the view's banner. Text that is not JSON is logged and ignored.
 */
package com.qihoo.srouter.activity.view;

import org.json.JSONException;
import org.json.JSONObject;

import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.util.Logger;

class ArrivedMessageListener implements MessageListener {
    final DiagnosisView owner;

    ArrivedMessageListener(DiagnosisView owner) {
        this.owner = owner;
    }

    @Override
    public void onMessage(String message) {
        Logger.debug("DiagnosisView", "The arrived message : " + message);
        int type = -1;
        JSONObject obj = null;
        String data = null;
        try {
            obj = new JSONObject(message);
            type = obj.optInt("type");
            data = obj.optString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // obj stays null only when parsing threw. A missing "type" reads as 0 through optInt, so
        // it is dropped like any other type.
        if (obj != null) {
            Logger.debug("DiagnosisView", "The arrived message type: " + type);
            if (type == 1) {
                // The append is posted with runOnUiThread because Android views may only be
                // changed from the UI thread.
                owner.activity.runOnUiThread(new UiMessageRunnable(this, data));
            }
        }
    }

}
