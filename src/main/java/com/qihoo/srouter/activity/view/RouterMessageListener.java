/*
 * Parses each pushed router message as JSON and routes it by its type field. Type 1 posts to the
 * UI thread to count one more device, and type 5 updates the current router's status. Type 7
 * updates the device count and type 9 the WiFi power grades; types 5 and 9 then redraw the view.
 * Only type 1 is moved to the UI thread by this code; the others act on whatever thread calls
 * onMessage.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

class RouterMessageListener implements MessageListener {

    final MyRouterView view;

    RouterMessageListener(MyRouterView view) {
        this.view = view;
    }

    @Override
    public void onMessage(String message) {
        Logger.debug("MyRouterView", "The arrived message : " + message);
        // A message that fails to parse leaves MSG_TYPE at -1 and jsonObject null, so it is only
        // logged. A missing type reads as 0 from optInt and matches no branch.
        int MSG_TYPE = -1;
        String data = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(message);
            MSG_TYPE = jsonObject.optInt("type");
            data = jsonObject.optString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            Logger.debug("MyRouterView", "The arrived message type: " + MSG_TYPE);
            // The data field is read only for this branch.
            if (MSG_TYPE == 1) {
                // 联网状态
                view.activity.runOnUiThread(new RouterMessageRunnable(this, data));
            } else if (MSG_TYPE == 5) {
                // 在线/掉线状态
                final RouterInfo nri = OnlineManager.getCurrentRouterInfo(view.activity);
                // Types 5, 7 and 9 do nothing without a current router. Their helpers parse the
                // whole message, not the data field.
                if (nri != null) {
                    nri.setStatus(RouterJsonParser.getStatus(message));
                    view.refreshRouterInfo();
                }
            } else if (MSG_TYPE == 7) {
                // 设备数量
                RouterInfo nri = OnlineManager.getCurrentRouterInfo(view.activity);
                if (nri != null) {
                    int devNum = RouterJsonParser.getDevNum(message);
                    nri.setDeviceCount(devNum);
                    // The count is stored on the router info and shown at once; 0 or less hides
                    // it.
                    view.setDeviceCount(devNum);
                }
            } else if (MSG_TYPE == 9) {
                // Wifi power upgrade callback
                RouterInfo nri = OnlineManager.getCurrentRouterInfo(view.activity);
                if (nri != null) {
                    RouterJsonParser.updateWifiGrades(view.activity, message);
                    view.refreshRouterInfo();
                }
            }
        }
    }
}
