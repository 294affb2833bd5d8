/*
 * Starts the restart countdown, passing on the local-mode flag captured when the optimize request
 * was sent.
 */
package com.qihoo.srouter.activity.view;

class RepairHideRunnable implements Runnable {
    final RepairFinishRunnable finish;

    RepairHideRunnable(RepairFinishRunnable finish) {
        this.finish = finish;
    }

    @Override
    public void run() {
        this.finish.callback.owner.showRestartCountDown(this.finish.callback.localMode);
    }
}
