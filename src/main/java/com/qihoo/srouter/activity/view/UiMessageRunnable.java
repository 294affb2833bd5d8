/*
 * Runs on the UI thread for ArrivedMessageListener and appends the push message's data string to
 * the DiagnosisView banner.
 */
package com.qihoo.srouter.activity.view;

class UiMessageRunnable implements Runnable {
    final ArrivedMessageListener owner;
    final String                 message;

    UiMessageRunnable(ArrivedMessageListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.owner.appendLog(message);
    }
}
