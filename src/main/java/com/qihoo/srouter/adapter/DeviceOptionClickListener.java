/*
 * Click handler that opens the adapter's speed limit dialog for the device captured when the
 * listener was built.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

import com.qihoo.srouter.model.DeviceInfo;

class DeviceOptionClickListener implements View.OnClickListener {
    final DevicesAdapter adapter;
    final DeviceInfo device;

    DeviceOptionClickListener(final DevicesAdapter a, final DeviceInfo d) {
        adapter = a;
        device = d;
    }

    @Override
    public void onClick(View v) {
        adapter.showSpeedLimitDialog(device);
    }
}
