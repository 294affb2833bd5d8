/*
 * Position listener given to the RouterWifiSwitcher; whatever errorCode arrives, it asks the
 * ExceptionView's MyRouterView to refresh router info.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.comp.OnPositionListener;

class RepairResultCallback implements OnPositionListener {
    RepairResultCallback(CreateRepairRunnable createRepairRunnable) {
        this.owner = createRepairRunnable;
    }

    final CreateRepairRunnable owner;

    @Override
    public void onPosition(int errorCode) {
        owner.owner.listener.refreshRouterInfo();
    }
}
