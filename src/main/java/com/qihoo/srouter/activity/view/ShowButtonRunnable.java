/*
 * Posted by SosUpdateCallback 300 ms after it opens the first-update popup, to make the banner's
 * update button visible again.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class ShowButtonRunnable implements Runnable {
        final SosUpdateCallback owner;

        ShowButtonRunnable(SosUpdateCallback callback) {
            owner = callback;
        }

        @Override
        public void run() {
            owner.owner.updateButton.setVisibility(View.VISIBLE);
        }
    }
