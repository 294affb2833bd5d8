/*
 * Task built through the delay-free constructor, so getDelay returns 0; runTask passes the three
 * long values to the callback in constructor order and skips a null callback.
 */
package com.qihoo.srouter.activity.view;

class DelayedTripleUpdate extends TimedTask {
    final long firstValue;
    final long secondValue;
    final UpdateCallback callback;
    final long thirdValue;

    DelayedTripleUpdate(SpeedTestPopup speedTestPopup, UpdateCallback updateCallback, long firstValue, long secondValue, long thirdValue) {
        super(speedTestPopup);
        callback = updateCallback;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override
    public void runTask() {
        if (callback != null) {
            callback.onUpdate(firstValue, secondValue, thirdValue);
        }
    }
}
