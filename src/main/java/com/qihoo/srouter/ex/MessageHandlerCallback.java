/*
 * Handler callback that passes message text to every registered remote IMessageServiceCallback.
 * Only what == 1 is handled. The service first gets a chance to consume the text as an upgrade
 * message, and anything it does not consume is broadcast through service.callbacks. Any other what
 * code is left unhandled.
 */
package com.qihoo.srouter.ex;

import android.os.Message;

import com.qihoo.srouter.ex.aidl.IMessageServiceCallback;
import com.qihoo.srouter.util.Logger;

/**
 * 处理消息发送通知
 */
class MessageHandlerCallback implements android.os.Handler.Callback {
    final MessageService service;

    MessageHandlerCallback(MessageService messageservice) {
        super();
        service = messageservice;
    }

    @Override
    public boolean handleMessage(Message message) {
        boolean res = false;
        // Other what codes return false, so the Handler falls back to its own handleMessage.
        switch (message.what) {
            case 1:
                res = true;
                Object msg = message.obj;
                // A null obj still counts as handled and reaches no callback.
                if (msg == null) {
                    return res;
                }

                Logger.debug("MessageService", "handleMessage obj = " + msg);
                if (service.handleUpgradeMessage(String.valueOf(msg))) {
                    return res;
                }
                // beginBroadcast returns the number of registered callbacks; the loop walks
                // indices from that count minus one down to 0.
                int i = service.callbacks.beginBroadcast();
                do {
                    if (i <= 0) {
                        break;
                    }
                    i--;
                    try {
                        ((IMessageServiceCallback) service.callbacks.getBroadcastItem(i)).onMessage(String.valueOf(msg));
                    } catch (Exception e) {
                        // A failing callback is only logged, and the remaining callbacks still get
                        // the message.
                        e.printStackTrace();
                    }
                } while (true);
                // Every beginBroadcast must be matched by finishBroadcast; it is always reached
                // because exceptions are caught inside the loop.
                service.callbacks.finishBroadcast();
                return res;
        }
        return res;
    }
}
