/*
 * Runnable that builds the RouterWifiSwitcher for an ExceptionView and stores it in that view's
 * repairRunner field.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.comp.RouterWifiSwitcher;

class CreateRepairRunnable implements Runnable {
    CreateRepairRunnable(ExceptionView exceptionView2) {
        this.owner = exceptionView2;
    }

    final ExceptionView owner;

    @Override
    public void run() {
        // The switcher reports back through RepairResultCallback, which asks the host page to
        // refresh router info.
        this.owner.repairRunner = new RouterWifiSwitcher(this.owner.activity,
                0, new RepairResultCallback(this));
    }
}
