/*
 * Runnable that show posts with its delay, and that removes the owner's overlay when the delay
 * ends.
 */
package com.qihoo.srouter.guide;

class DismissRunnable implements Runnable {
    final AbsUserGuide owner;

    DismissRunnable(AbsUserGuide owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.hide();
    }
}
