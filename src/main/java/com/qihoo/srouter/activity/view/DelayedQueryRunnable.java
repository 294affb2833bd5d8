/*
 * Runs a delayed retry by calling the owner's onRestartFinished with the start time and local mode
 * it was created with, which sends the promotion request again.
 */
package com.qihoo.srouter.activity.view;

class DelayedQueryRunnable implements Runnable {
    final long startTime;
    final boolean localMode;
    final ChannelRepairView owner;

    DelayedQueryRunnable(ChannelRepairView owner, long startTime, boolean localMode) {
        this.owner = owner;
        this.startTime = startTime;
        this.localMode = localMode;
    }

    @Override
    public void run() {
        this.owner.onRestartFinished(this.startTime, this.localMode);
    }
}
