/*
 * Handler that refreshes MyFileActivity's USB state on every message, whatever its what value.
 */
package com.qihoo.srouter.activity;

import android.os.Handler;
import android.os.Message;

class MyFileHandler extends Handler {

    final MyFileActivity activity;

    MyFileHandler(MyFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.refreshUsbState();
    }
}
