/*
 * Callback stub the message service calls with each message. Non-empty messages are kept in the
 * application's message list, then a MessageDispatchTask is posted to the application's Handler,
 * so listeners run on that Handler's thread rather than the binder thread.
 */
package com.qihoo.srouter;

import android.text.TextUtils;

import com.qihoo.srouter.ex.aidl.IMessageServiceCallback;
import com.qihoo.srouter.util.Logger;

class RemoteMessageHandler extends IMessageServiceCallback.Stub {

    final RouterApplication application;

    RemoteMessageHandler(RouterApplication application) {
        this.application = application;
    }

    @Override
    public void onMessage(String msg) {
        Logger.debug("RouterApplication", "The remote service msg = " + msg);

        if (TextUtils.isEmpty(msg) == false) {
            application.messages.add(msg);
            MessageDispatchTask task = new MessageDispatchTask(this, msg);
            application.handler.post(task);
        }
    }

}
