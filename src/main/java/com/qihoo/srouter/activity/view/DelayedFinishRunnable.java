/*
 * Posted 500 ms after progress reaches 100 to show the popup's success state.
 */
package com.qihoo.srouter.activity.view;

class DelayedFinishRunnable implements Runnable {
    final ProgressAnimatorListener owner;

    DelayedFinishRunnable(ProgressAnimatorListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.showSuccess();
    }
}
