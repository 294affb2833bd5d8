/*
 * Posted from onCreate, so it runs after layout; it places the indicator under the current tab
 * without animation.
 */
package com.qihoo.srouter.activity.myfile;

class TabIndicatorRunnable implements Runnable {
    final MyFileSubTabActivity activity;

    TabIndicatorRunnable(MyFileSubTabActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        activity.snapIndicator(activity.tabHost.getCurrentTab());
    }
}
