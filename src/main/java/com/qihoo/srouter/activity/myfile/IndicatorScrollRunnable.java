/*
 * Posted after a size change; it animates the tab indicator to the current tab over 200
 * milliseconds.
 */
package com.qihoo.srouter.activity.myfile;

class IndicatorScrollRunnable implements Runnable {
    final MyFileSubTabActivity activity;

    IndicatorScrollRunnable(MyFileSubTabActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        activity.moveIndicator(activity.tabHost.getCurrentTab());
    }
}
