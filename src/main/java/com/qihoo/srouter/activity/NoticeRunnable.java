/*
 * UI-thread task posted by MainMessageListener for type 100 messages that shows the app upgrade
 * dialog.
 */
package com.qihoo.srouter.activity;

class NoticeRunnable implements Runnable {

    final MainMessageListener owner;

    NoticeRunnable(MainMessageListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.showAppUpgradeDialog();
    }
}
