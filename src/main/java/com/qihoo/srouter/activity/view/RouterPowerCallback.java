/*
 * Receives the WiFi power list requested when the current router has no cached list. On success it
 * caches the list on the router info captured at request time and saves that info. It saves the
 * first entry's count as the power for the router's MAC, then redraws the band power labels.
 * Errors and empty lists change nothing.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.activity.WifiPowerActivity0_9_0;
import com.qihoo.srouter.model.LabelCount;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.OnlineManager;

import java.util.List;

class RouterPowerCallback extends ResultCallback {
    final MyRouterView view;
    final RouterInfo routerInfo;

    RouterPowerCallback(MyRouterView view, RouterInfo routerInfo) {
        this.view = view;
        this.routerInfo = routerInfo;
    }

    @Override
    public void parseResponse(int errorCode, String errorMsg, Object data) {
        onPowerListLoaded(errorCode, errorMsg, (List<Object>) data);
    }

    @Override
    public void onStart() {

    }

    public void onPowerListLoaded(int errorCode, String msg, List<Object> list) {
        if (errorCode == 0 && list != null && !list.isEmpty()) {
            // Caching the list lets loadConnectedDevices draw it later without another request.
            routerInfo.setDevices(list);
            OnlineManager.saveRouterInfo(view.activity, this.routerInfo);
            //更新功率信息
            LabelCount labelCount = (LabelCount) list.get(0);
            if (labelCount != null) {
                WifiPowerActivity0_9_0.savePower(view.activity, this.routerInfo.getMac(), labelCount.getCount());
            }

            view.updateChannelStates(list);
        }
    }
}
