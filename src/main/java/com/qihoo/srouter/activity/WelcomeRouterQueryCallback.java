package com.qihoo.srouter.activity;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;

import java.util.Map;

/**
 * Receives the bound-router query result, cancels the timeout runnable it was given, and passes
 * the result to the activity. Any errCode other than 0 is reported as a null map with false, and 0
 * passes the map with true.
 */
class WelcomeRouterQueryCallback extends ResultCallback<Map> {

    final Runnable runnable;
    final WelcomeActivity activity;

    WelcomeRouterQueryCallback(final WelcomeActivity activity,
                               final Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;

    }

    @Override
    public void parseResponse(int errCode,
                              String message,
                              Map response) {
        this.onRouterQueried(errCode, message, response);
    }

    public void onRouterQueried(final int errCode, String message, final Map routerMap) {
        Logger.debug("WelcomeActivity",
                "goCenterImmediateLy QueryBoundRouterTask handlePostExecute() errCode = " +
                        errCode + " routerMap = " + routerMap);
        // A null runnable means there is nothing to cancel. Removing it before handling the result
        // stops the timeout path from also running.
        if (this.runnable != null) {
            this.activity.handler.removeCallbacks(this.runnable);
        }
        if (errCode != 0) {
            this.activity.handleRouterInfoMap(null, false);
        } else {
            this.activity.handleRouterInfoMap(routerMap, true);
        }
    }

}
