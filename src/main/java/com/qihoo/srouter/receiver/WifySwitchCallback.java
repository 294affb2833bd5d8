package com.qihoo.srouter.receiver;

import android.content.Context;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.NotificationUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.model.RouterInfo;

/**
 * Applies the result of a wify switch request to the stored router info.
 */
class WifySwitchCallback extends ResultCallback {
    final NotificationClickReceiver receiver;
    final Context context;
    final int wifyMode;

    WifySwitchCallback(NotificationClickReceiver receiver, Context context, int wifyMode) {
        this.receiver = receiver;
        this.context = context;
        this.wifyMode = wifyMode;
    }

    @Override
    public void onStart() {
        
    }

    @Override
    public void parseResponse(int code, String result, Object errorObj) {
        // Only a zero code saves anything. The mode goes into the wifly status, flags is always set to 1, and
        // -1 is sent for the wifi value.
        if (code == 0) {
            RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(this.context);
            routerInfo.setWiflyStatus(wifyMode);
            routerInfo.setFlags(1);
            OnlineManager.saveRouterInfo(context, routerInfo, false, false);
            NotificationUtils.sendPartRefreshBroadcast(context, -1, wifyMode);
        }
    }
}
