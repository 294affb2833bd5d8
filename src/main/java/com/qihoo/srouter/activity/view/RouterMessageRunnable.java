/*
 * Carries a pushed message to the UI thread and hands it to the router view's onNewMessage, which
 * adds one connected device.
 */
package com.qihoo.srouter.activity.view;

class RouterMessageRunnable implements Runnable {

    final RouterMessageListener listener;
    final String message;

    RouterMessageRunnable(RouterMessageListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        listener.view.onNewMessage(message);
    }
}
