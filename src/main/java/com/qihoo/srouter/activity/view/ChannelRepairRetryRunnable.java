/*
 * Ends a channel repair when its retry timer fires: stops router polling, resets the repair phase
 * to 0, then redraws.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.util.Logger;

class ChannelRepairRetryRunnable implements Runnable {
    final MyRouterView view;

    ChannelRepairRetryRunnable(MyRouterView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Logger.debug("MyRouterView", "mChannelRepairOverRetryTimerRunnable run()");
        view.pauseRouterNotify();
        view.repairPhase = 0;
        // The redraw is skipped once the activity is gone or finishing. With polling off, a
        // still-congested band then shows the repair button instead of repairing again.
        if (view.activity != null && !view.activity.isFinishing()) {
            Logger.debug("MyRouterView", "mChannelRepairOverRetryTimerRunnable run() notifyNewRouterInfo");
            view.refreshRouterInfo();
        }
    }
}
