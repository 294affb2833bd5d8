/*
 * Task whose runTask hands its int value, widened to long, together with its delay to the
 * callback, and does nothing when the callback is null.
 */
package com.qihoo.srouter.activity.view;

class DelayedIntUpdate extends TimedTask {
    final UpdateCallback callback;
    final int value;

    DelayedIntUpdate(SpeedTestPopup speedTestPopup, long delay, UpdateCallback updateCallback, int value) {
        super(speedTestPopup, delay);
        callback = updateCallback;
        this.value = value;
    }

    @Override
    public void runTask() {
        if (callback != null) {
            callback.onUpdate(value, getDelay());
        }
    }
}
