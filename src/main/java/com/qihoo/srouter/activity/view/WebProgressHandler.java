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
    public void handleMessage(Message paramMessage) {
        // Code 1 carries a boxed Integer progress posted by the chrome client. Other codes only
        // get the default handling.
        if (paramMessage.what == 1) {
            int p = (Integer) paramMessage.obj;
            wrapper.updateProgress(p);
        }
        super.handleMessage(paramMessage);
    }
}
