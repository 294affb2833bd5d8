/*
 * Runnable posted after a successful fix: it hides the ExceptionView banner, then asks
 * MyRouterView to refresh router info.
 */
package com.qihoo.srouter.activity.view;

class HideAndNotifyRunnable implements Runnable {
    HideAndNotifyRunnable(ExceptionView exceptionView) {
        this.owner = exceptionView;
    }
    final ExceptionView owner;

    @Override
    public void run() {
        owner.hide();
        owner.listener.refreshRouterInfo();
    }
}
