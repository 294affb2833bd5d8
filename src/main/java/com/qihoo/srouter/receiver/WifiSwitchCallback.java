package com.qihoo.srouter.receiver;

import android.content.Context;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.NotificationUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.model.RouterInfo;

/**
 * Applies the result of a wifi switch request to the stored router info.
 */
class WifiSwitchCallback extends ResultCallback {

    final NotificationClickReceiver receiver;
    final Context context;
    final int wifiMode;

    WifiSwitchCallback(NotificationClickReceiver receiver, Context context, int wifiMode) {
        this.receiver = receiver;
        this.context = context;
        this.wifiMode = wifiMode;
    }

    @Override
    public void onStart() {
        
    }

    @Override
    public void parseResponse(int code , String result, Object errorObj) {
        // Only a zero code saves anything. The mode goes into both the 2.4G and 5G statuses, and -1 is sent
        // for the value this switch does not touch.
        if (code == 0) { // success
            RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
            routerInfo.setWifiStatus(wifiMode);
            routerInfo.setWifiStatus5g(wifiMode);
            OnlineManager.saveRouterInfo(context, routerInfo, false, false);
            NotificationUtils.sendPartRefreshBroadcast(context, wifiMode, -1);
        }
    }
}
