/*
 * Runnable that inflateContent posts, and that starts the two halo animations of its guide when
 * the delay passes.
 */
package com.qihoo.srouter.guide;

class HaloRestartRunnable implements Runnable {
    final VisitorWifiGuide guide;

    HaloRestartRunnable(VisitorWifiGuide guide) {
        this.guide = guide;
    }

    @Override
    public void run() {
        this.guide.startHaloAnimations();
    }
}
