/*
 * Posted with a delay by updateBanner to begin the scan animation on the banner.
 */
package com.qihoo.srouter.activity.view;

class ScanStartRunnable implements Runnable {
    final SafeGuardBanner owner;

    ScanStartRunnable(SafeGuardBanner banner) {
        owner = banner;
    }

    @Override
    public void run() {
        owner.showScanning();
    }
}
