/*
 * Base for the popup's deferred actions: stores the popup and a delay, which is 0 unless given,
 * and leaves the work to runTask.
 */
package com.qihoo.srouter.activity.view;

abstract class TimedTask {
    private long delay;
    final SpeedTestPopup owner;

    public TimedTask(SpeedTestPopup speedTestPopup) {
        this(speedTestPopup, 0);
    }

    public TimedTask(SpeedTestPopup speedTestPopup, long delay) {
        owner = speedTestPopup;
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }

    public abstract void runTask();
}
