/*
 * Click handler that calls connectVisitor with a callback which, when invoked, finishes this
 * activity.
 */
package com.qihoo.srouter.activity;

import android.view.View;

class OneKeyConnectFinishClickListener implements View.OnClickListener {
    final OneKeyConnectWifiActivity activity;

    OneKeyConnectFinishClickListener(OneKeyConnectWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.connectVisitor(new OneKeyConnectFinishCallback(this));
    }
}
