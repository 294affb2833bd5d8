/*
 * Redraws the router view through notifyNewRouterInfo(true), reaching it through the
 * ChannelStateListener that posted it.
 */
package com.qihoo.srouter.activity.view;

class RefreshDelayRunnable implements Runnable {

    final ChannelStateListener view;

    RefreshDelayRunnable(ChannelStateListener view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.view.notifyNewRouterInfo(true);
    }
}
