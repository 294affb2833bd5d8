/*
 * Base reply handler for SafeGuardActivity's guard requests; SafeGuardStatusCallback calls this
 * parseResponse and then adds its own step.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.OnlineManager;

/**
 * Copies the guards' state the router sent onto the stored current router, then redraws
 * SafeGuardActivity. Nothing is copied on failure, a null result, a finishing activity or no
 * current router.
 */
class SafeGuardRequestCallback extends ResultCallback {
    final SafeGuardActivity activity;

    SafeGuardRequestCallback(SafeGuardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void parseResponse(int resultCode, String message, Object result) {
        // The current router is looked up when the reply arrives, not when the request was sent.
        RouterInfo current = OnlineManager.getCurrentRouterInfo(activity.activity);
        if (resultCode == 0 && result != null && current != null && !activity.isFinishing()) {
            // The copy happens before the redraw, so refreshViews reads the new guard state.
            SafeGuardInfoCallback.copySafety((RouterInfo) result, current);
            activity.refreshViews();
        }
    }
}
