/*
 * Runnable that hands one remote message to every registered MessageListener; RemoteMessageHandler
 * posts it onto the application's Handler. It walks the shared listener list directly, so
 * listeners must not be added or removed while the loop runs, or the iterator throws. An exception
 * from one listener is printed, and the remaining listeners still get the message.
 */
package com.qihoo.srouter;

import com.qihoo.srouter.ex.MessageListener;

import java.util.Iterator;
import java.util.List;

class MessageDispatchTask implements Runnable {

    final RemoteMessageHandler callback;
    final String message;

    MessageDispatchTask(RemoteMessageHandler callback, String msg) {
        this.callback = callback;
        this.message = msg;
    }

    @Override
    public void run() {
        List listeners = callback.application.listeners;
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            MessageListener listener = (MessageListener) iterator.next();

            try {
                listener.onMessage(message);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
