/*
 * Receives pushed message strings for WiflyActivity and parses each one as JSON. A message whose
 * "type" is 1 is removed from RouterApplication's store, and WiflyMessageRunnable is queued on the
 * UI thread to refresh the suspicious text. Text that does not parse leaves jsonObject null and is
 * dropped after its stack trace is printed.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class WiflyMessageListener implements MessageListener {

    final WiflyActivity activity;

    WiflyMessageListener(WiflyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String msg) {
        Logger.debug("WiflyActivity", "The arrived message : " + msg);
        JSONObject jsonObject = null;
        int type = -1;
        try {
            jsonObject = new JSONObject(msg);
            // optInt returns 0 when "type" is missing, so such messages are ignored.
            type = jsonObject.optInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {// type 为通知类型
            Logger.debug("WiflyActivity", "The arrived message type: " + type);
            if (type == 1) {
                RouterApplication app = (RouterApplication) activity.getApplication();
                app.removeMessage(msg);
                activity.activity.runOnUiThread(new WiflyMessageRunnable(this));
            }
        }
    }
}
