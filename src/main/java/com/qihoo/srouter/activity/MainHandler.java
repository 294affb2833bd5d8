/*
 * Drives MainActivity's router-info polling. Message 1 fetches router info when tab "0" is showing
 * and the activity is not paused, and otherwise re-posts itself after 5000 ms. If the activity is
 * finishing, polling is cancelled instead.
 */
package com.qihoo.srouter.activity;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {

    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (1 == msg.what) {
            if (!activity.activity.isFinishing()) {
                if (activity.tabHost.getCurrentTabTag().equals("0") && !activity.paused) {
                    activity.requestRouterInfo(false, true, activity.createTime);
                } else {
                    activity.handler.sendEmptyMessageDelayed(1, 5000L);
                }
            } else {
                activity.cancelPolling();
            }
        }
    }
}
