/*
 * Countdown listener for MainActivity's reboot wait: it flags loading while counting, switches to
 * loading mode near the end in local mode, and requests router info when done.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.comp.CountDownListener;
import com.qihoo.srouter.util.RouterUtils;

class MainProgressListener implements CountDownListener {

    final MainActivity activity;
    final boolean waitReboot;

    MainProgressListener(MainActivity activity, boolean waitReboot) {
        this.activity = activity;
        this.waitReboot = waitReboot;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division gives whole seconds, so 20999 ms yields 20 and already triggers.
        if (millisUntilFinished / 1000 <= 20 && RouterUtils.isLocalMode(activity.activity)) {
            activity.showLoadingModeIfNeeded(false);
        }
    }

    @Override
    public void onFinish() {
        // Thread.sleep blocks whichever thread runs onFinish for one second.
        if (waitReboot) {
            activity.showLoadingModeIfNeeded(true);
            try {
                Thread.sleep(1000);
            } catch (Exception e) {}
        }
        activity.loadingInProgress = false;
        activity.requestRouterInfo(false, true, activity.createTime);
    }

    @Override
    public void onStart() {
        activity.loadingInProgress = true;
    }
}
