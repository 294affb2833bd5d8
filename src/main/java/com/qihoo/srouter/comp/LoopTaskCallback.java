/*
 * Per-request callback for ActivityLooperHelper. It forwards onStart to the owner's callback. A
 * response is dropped if its token no longer equals the owner's lastActiveTime; otherwise it is
 * forwarded and the next poll is scheduled.
 */
package com.qihoo.srouter.comp;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;

class LoopTaskCallback extends ResultCallback {
    final ActivityLooperHelper owner;
    final long token;

    LoopTaskCallback(ActivityLooperHelper owner, long token) {
        this.owner = owner;
        this.token = token;
    }

    @Override public void onStart() {
        if (owner.callback != null) {
            owner.callback.onStart();
        }
    }

    @Override public void parseResponse(int success, String msg, Object data) {
        // For example, a request sent with token 1000 that returns after stopLoop restamped the
        // token to 5000 is dropped, so the loop doesn't revive.
        if (token != owner.lastActiveTime) {
            Logger.debug("ActivityLooperHelper", "handlePostExecute return token != mToken");
            return;
        }

        if (owner.callback != null) {
            owner.callback.parseResponse(success, msg, data);
        }

        // The next poll is scheduled even when the owner has no callback.
        owner.sendTimeoutMessage(token);
    }
}
