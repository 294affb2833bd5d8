/*
 * Handles the delayed poll messages of ActivityLooperHelper. It drops them once the activity is
 * finishing, or stops the loop when the app is no longer on top. For a current token it requests
 * again, or in experience mode waits another round.
 */
package com.qihoo.srouter.comp;

import android.os.Handler;
import android.os.Message;

import com.qihoo.srouter.util.RouterUtils;

class LooperHandler extends Handler {
    final ActivityLooperHelper owner;

    LooperHandler(ActivityLooperHelper owner) {
        this.owner = owner;
    }

    @Override public void handleMessage(Message msg) {
        if (owner.activity.isFinishing()) {
            return;
        }

        if (owner.stopIfInvalidPackage()) {
            return;
        }

        // obj is the Long put there by sendTimeoutMessage.
        long token = (Long) msg.obj;

        if (token == owner.lastActiveTime) {
            // In experience mode no request is made; the loop only keeps rescheduling itself with
            // the same token.
            if (RouterUtils.isExperienceMode(owner.activity)) {
                owner.sendTimeoutMessage(token);
                return;
            }

            if (owner.listener != null) {
                owner.postCheck(token);
            }
        }
    }
}
