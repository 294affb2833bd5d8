/*
 * Runnable posted once per offline message; when run, it passes its one message to the parent
 * delivery's listener.
 */
package com.qihoo.srouter;

class OfflineMessageTask implements Runnable {
    final OfflineMessageDelivery parent;
    final String message;

    OfflineMessageTask(OfflineMessageDelivery parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void run() {
        this.parent.callback.onMessage(this.message);
    }
}
