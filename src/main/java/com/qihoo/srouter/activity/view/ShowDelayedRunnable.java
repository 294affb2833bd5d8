package com.qihoo.srouter.activity.view;

import android.view.View;

/**
 * Hides the map view and then clears all of its content.
 */
class ShowDelayedRunnable implements Runnable {
    final AnnularDeviceMapView host;

    ShowDelayedRunnable(AnnularDeviceMapView host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.setVisibility(View.INVISIBLE);
        host.clearAll();
    }
}
