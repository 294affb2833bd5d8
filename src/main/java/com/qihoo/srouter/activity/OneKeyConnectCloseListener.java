/*
 * Close handler that shows the exit dialog while connecting within 30 seconds of startTime, and
 * otherwise finishes the activity.
 */
package com.qihoo.srouter.activity;

import android.view.View;

class OneKeyConnectCloseListener implements View.OnClickListener {
    final OneKeyConnectWifiActivity activity;

    OneKeyConnectCloseListener(OneKeyConnectWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long leftTime = System.currentTimeMillis() - activity.startTime;
        // For example, 12000 ms elapsed while connecting shows the dialog, while 30000 ms
        // finishes.
        if (leftTime < 30000 && activity.connecting) {
            activity.showExitDialog();
        } else {
            activity.finish();
        }
    }
}
