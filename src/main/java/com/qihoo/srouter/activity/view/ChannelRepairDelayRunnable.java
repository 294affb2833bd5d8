/*
 * Moves the router view's channel repair to phase 2 and redraws it; startChannelRepair posts it
 * after 5 seconds.
 */
package com.qihoo.srouter.activity.view;

class ChannelRepairDelayRunnable implements Runnable {

    final MyRouterView view;

    ChannelRepairDelayRunnable(MyRouterView view) {
        this.view = view;
    }
    @Override
    public void run() {
        view.repairPhase = 2;
        view.refreshRouterInfo();
    }
}
