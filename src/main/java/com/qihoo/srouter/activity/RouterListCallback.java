/*
 * Handles the router list refetched by MainStatusReceiver. A non-empty list with code 0 is saved
 * as the router map and followed by a router-info request; anything else is ignored.
 */
package com.qihoo.srouter.activity;

import java.util.Map;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.OnlineManager;

class RouterListCallback extends ResultCallback {

    final MainStatusReceiver owner;

    RouterListCallback(MainStatusReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void parseResponse(int code, String msg, Object data) {
        onRoutersLoaded(code, msg, (Map) data);
    }

    public void onRoutersLoaded(int code, String msg, Map routers) {
        if (code == 0 && routers != null && !routers.isEmpty()) {
            // A null key is passed here, where LoginRouterCallback passes its routerKey.
            OnlineManager.saveRouterMap(owner.activity.activity, routers, null, true, true);
            owner.activity.requestRouterInfo(true, false, owner.activity.createTime);
        }
    }
}
