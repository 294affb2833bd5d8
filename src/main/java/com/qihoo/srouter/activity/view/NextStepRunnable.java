/*
 * Runnable that shows the firewall popup's failure state when run.
 */
package com.qihoo.srouter.activity.view;

class NextStepRunnable implements Runnable {
    final FireWallInfoPopup owner;

    NextStepRunnable(FireWallInfoPopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showFailure();
    }
}
