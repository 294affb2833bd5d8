package com.qihoo.srouter.activity;

import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for pushed JSON messages. Type 6 updates the current router's SSID and rebuilds the
 * tabs.
 */
class MyWifiMessageCallback implements MessageListener {
    final MyWifiActivity activity;

    MyWifiMessageCallback(MyWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String message) {
        Logger.debug("MyWifiActivity", "The arrived message : " + message);
        JSONObject json = null;
        int type = -1;
        try {
            json = new JSONObject(message);
            type = json.optInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A message that fails to parse leaves json null and is dropped. A missing "type" reads as
        // 0 and matches nothing.
        if (json == null) {
            return;
        }
        Logger.debug("MyWifiActivity", "The arrived message type: " + type);

        if (type == 6) {
            RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
            if (routerInfo != null) {
                // The SSID is read from the raw message string, not from the parsed object.
                routerInfo.setSsid(RouterJsonParser.getSsid(message));
                activity.initTabs();
            }
        }
    }
}
