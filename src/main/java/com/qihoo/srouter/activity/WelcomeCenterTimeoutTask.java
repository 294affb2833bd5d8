/*
 * Runnable that logs and then calls the welcome activity's handleDefaultRouter; it holds no state
 * and does the same work each time it runs.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.util.Logger;

class WelcomeCenterTimeoutTask implements Runnable {

    final WelcomeActivity activity;

    WelcomeCenterTimeoutTask(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.debug("WelcomeActivity",
                "goCenterImmediateLy timeOutRunnable run()");
        this.activity.handleDefaultRouter();
    }
}
