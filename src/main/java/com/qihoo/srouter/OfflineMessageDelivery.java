/*
 * Delivers queued offline messages to a listener through the application's handler. run walks the
 * application's message list and posts one OfflineMessageTask per message, so each onMessage call
 * runs on the handler's thread. It then clears the list. A failure posting a single message is
 * printed and the loop goes on, while any other failure is logged.
 */
package com.qihoo.srouter;

import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.util.Logger;

import java.util.List;

class OfflineMessageDelivery implements Runnable {
    final RouterApplication application;
    final MessageListener callback;

    OfflineMessageDelivery(RouterApplication app, MessageListener listener) {
        application = app;
        callback = listener;
    }

    @Override
    public void run() {
        if (!application.messages.isEmpty()) {
            try {
                for (final String message : (List<String>) application.messages) {
                    try {
                        OfflineMessageTask task = new OfflineMessageTask(this, message);
                        application.handler.post(task);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The list is cleared only after the loop finishes, so a failure in the iteration
                // itself leaves every message queued.
                application.messages.clear();
            }
            catch (Exception e) {
                Logger.warning("RouterApplication", "deliverOfflineMessage", e);
            }
        }
    }
}
