package com.qihoo.srouter.activity;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.OnlineManager;

class SafeGuardInfoCallback extends ResultCallback {
    final SafeGuardActivity2 activity;

    SafeGuardInfoCallback(SafeGuardActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void parseResponse(final int resultCode, final String message, Object result) {
        RouterInfo routerInfo = (RouterInfo) result;
        handleRouterUpdate(resultCode, message, routerInfo);
    }

    @Override
    public void onStart() {

    }

    /**
     * Copies the fetched fields onto the stored current router, then redraws. Nothing is copied on
     * failure, a null result, a finishing activity or no current router.
     */
    public void handleRouterUpdate(final int resultCode, final String message, final RouterInfo routerInfo) {
        if (resultCode == 0 && routerInfo != null) {
            RouterInfo currentRouterInfo = OnlineManager.getCurrentRouterInfo(activity.activity);
            if (!activity.activity.isFinishing() && currentRouterInfo != null) {
                currentRouterInfo.setSsid(routerInfo.getSsid());
                currentRouterInfo.setBssid(routerInfo.getBssid());
                currentRouterInfo.setNetmask(routerInfo.getNetmask());
                currentRouterInfo.setName(routerInfo.getName());
                currentRouterInfo.setVersion(routerInfo.getVersion());
                currentRouterInfo.setLevel(routerInfo.getLevel());

                currentRouterInfo.setMtu(routerInfo.getMtu());
                currentRouterInfo.setBrand(routerInfo.getBrand());
                currentRouterInfo.setChannel(routerInfo.getChannel());
                currentRouterInfo.setSignal(routerInfo.getSignal());
                currentRouterInfo.setAccessMode(routerInfo.getAccessMode());
                currentRouterInfo.setPortCount(routerInfo.getPortCount());
                currentRouterInfo.setLanMode(routerInfo.getLanMode());

                activity.refreshView();
            }
        }
        // Cleared on every outcome, failure included, so routerTask is null after any response.
        activity.routerTask = null;
    }
}
