/*
 * Runnable that restarts the miop push client, reaching the service through the binder stub;
 * setUserInfo runs it on a new thread.
 */
package com.qihoo.srouter.ex;

class PushClientRestarter implements Runnable{
    final MessageServiceCallbacks callbacks;

    PushClientRestarter(MessageServiceCallbacks msg) {
        super();
        callbacks = msg;
    }

    public void run() {
        callbacks.service.miopHandler.restartPushClient();
    }
}
