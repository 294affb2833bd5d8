package com.qihoo.srouter.activity.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

class WebProgressHandler extends Handler {
    final WepViewWrapper wrapper;

    WebProgressHandler(WepViewWrapper owner) {
        wrapper = owner;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void handleMessage(Message msg) {
        // Code 1 carries a boxed Integer progress posted by the chrome client. Other codes only
        // get the default handling.
        if (msg.what == 1) {
            int p = (Integer) msg.obj;
            wrapper.updateProgress(p);
        }
        super.handleMessage(msg);
    }
}
