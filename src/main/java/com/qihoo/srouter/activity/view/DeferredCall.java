/*
 * Runnable that, when run, asks the pending call's owner to remove the pending call's view.
 */
package com.qihoo.srouter.activity.view;

class DeferredCall implements Runnable {

    final PendingCall pending;

    DeferredCall(PendingCall pendingCall) {
        pending = pendingCall;
    }

    @Override
    public void run() {
        pending.owner.removeView(pending.view);
    }
}
