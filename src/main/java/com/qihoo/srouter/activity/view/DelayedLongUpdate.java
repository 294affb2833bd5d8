/*
 * Task whose runTask passes only its own delay to the callback; a null callback makes it a no-op.
 */
package com.qihoo.srouter.activity.view;

class DelayedLongUpdate extends TimedTask {
    final UpdateCallback callback;

    DelayedLongUpdate(SpeedTestPopup speedTestPopup, long delay, UpdateCallback updateCallback) {
        super(speedTestPopup, delay);
        callback = updateCallback;
    }

    @Override
    public void runTask() {
        if (callback != null) {
            callback.onUpdate(getDelay());
        }
    }
}
