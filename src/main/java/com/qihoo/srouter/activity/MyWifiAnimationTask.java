/*
 * Runnable that sets the Wi-Fi activity's header ratio to 1.0 each time it runs.
 */
package com.qihoo.srouter.activity;

class MyWifiAnimationTask implements Runnable {
    final MyWifiActivity activity;

    MyWifiAnimationTask(MyWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setHeaderRatio(1.0F);
    }
}
