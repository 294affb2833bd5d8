/*
 * Each message adds 100 to the owner's shared progress, applies it as the bitmap circles' target
 * radius, and reschedules itself 10 seconds later, so one message starts a repeating cycle.
 */
package com.qihoo.srouter.animation;

import android.os.Handler;
import android.os.Message;

class HaloAnimationHandler extends Handler {
    final HaloAnimation owner;

    HaloAnimationHandler(HaloAnimation temp) {
        super();
        owner = temp;
    }

    @Override
    public void handleMessage(Message message) {
        owner.progress += 100;
        owner.updateHalos(owner.progress);

        owner.animHandler.sendEmptyMessageDelayed(0, 10000);
    }
}
