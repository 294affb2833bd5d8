/*
 * Runnable posted on the welcome view's handler that runs the connect-timeout path when a
 * connection attempt takes too long.
 */
package com.qihoo.srouter.activity.view;

class ConnectTimeoutRunnable implements Runnable {
    ConnectTimeoutRunnable(WelcomeMainView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.onConnectTimeout();
    }

    final WelcomeMainView owner;
}
