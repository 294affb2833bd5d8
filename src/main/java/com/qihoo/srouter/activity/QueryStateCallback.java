/*
 * Applies a router status reply to WifiSwitcherActivity: parseResponse casts the result to
 * RouterInfo and hands it to handleRouterInfo, which updates the activity's copy and redraws the
 * switch.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;

class QueryStateCallback extends ResultCallback {
    private final WifiSwitcherActivity activity;

    QueryStateCallback(WifiSwitcherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void parseResponse(int code, String msg, Object o) {
        // A null result passes this cast and is dropped in handleRouterInfo; a result of another
        // type fails the cast.
        handleRouterInfo(code, msg, (RouterInfo) o);
    }

    @Override
    public void onStart() {
    }

    /**
     * Only the 2.4G Wi-Fi status is taken from the reply.
     */
    public void handleRouterInfo(int code, String msg, RouterInfo routerInfo) {
        // Replies are dropped on failure, on missing info, or while refreshPending is set.
        if (code != 0 || routerInfo == null || activity.refreshPending) {
            return;
        }
        this.activity.routerInfo.setWifiStatus(routerInfo.getWifiStatus());
        // Redrawn only after the field is copied, so the switch shows the new status.
        activity.refreshSwitchState();
    }
}
