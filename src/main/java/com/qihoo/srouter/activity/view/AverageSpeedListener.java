/*
 * Receives each speed-test tick and shows it as the maximum speed. It also stores the value on the
 * current router info when one exists.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;

class AverageSpeedListener implements TickListener {
    final MyRouterView view;

    AverageSpeedListener(MyRouterView view) {
        this.view = view;
    }

    @Override
    public void onTick(long speed) {
        // 本次测速的最大值
        view.maxSpeedView.setSpeed(speed);
        RouterInfo ri = OnlineManager.getCurrentRouterInfo(view.activity);
        if (ri != null) {
            ri.setMaxSpeed(speed);
        }
    }
}
