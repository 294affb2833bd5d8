/*
 * Runnable that makes the owning GuestModeOpenButton clickable again when run.
 */
package com.qihoo.srouter.activity.view;

class EnableClickRunnable implements Runnable {
    final GuestModeOpenButton owner;

    EnableClickRunnable(GuestModeOpenButton owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setClickable(true);
    }
}
