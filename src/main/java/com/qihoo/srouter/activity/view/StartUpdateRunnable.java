/*
 * Runnable that calls the popup's advanceProgress when run, which moves the progress on by a step.
 */
package com.qihoo.srouter.activity.view;

class StartUpdateRunnable implements Runnable{
    final FireWallInfoPopup owner;

    StartUpdateRunnable(FireWallInfoPopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 启动进度条动画
        owner.advanceProgress();
    }
}
