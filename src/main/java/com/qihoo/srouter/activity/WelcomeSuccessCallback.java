package com.qihoo.srouter.activity;

import android.os.Message;

import com.qihoo.srouter.activity.view.WelcomeFinishListener;
import com.qihoo.srouter.util.Logger;

/**
 * When the welcome view finishes, this sends a fresh copy of any message that
 * WelcomeMessageHandler parked, so it is now acted on. Only the copy is sent; pendingMessage
 * itself stays set and is never queued.
 */
class WelcomeSuccessCallback implements WelcomeFinishListener {

    final WelcomeActivity activity;

    WelcomeSuccessCallback(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWelcomeFinished() {
        if (this.activity.pendingMessage != null) {
            Message noDelayedMsg = new Message();
            Logger.debug("WelcomeActivity", "handler susmsg what = " + this.activity
                    .pendingMessage.what + ",data = " + this.activity.pendingMessage.getData());
            noDelayedMsg.copyFrom(this.activity.pendingMessage);
            this.activity.handler.sendMessage(noDelayedMsg);
        }
    }
}
