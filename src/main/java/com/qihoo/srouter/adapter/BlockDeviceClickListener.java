/*
 * Click handler for one device that calls DevicesAdapter.setOnDeviceStatus with status 0 and the
 * device captured at construction.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

import com.qihoo.srouter.model.DeviceInfo;

class BlockDeviceClickListener implements View.OnClickListener {
    final DevicesAdapter adapter;
    final DeviceInfo device;

    BlockDeviceClickListener(final DevicesAdapter a, final DeviceInfo d) {
        adapter = a;
        device = d;
    }

    @Override
    public void onClick(View v) {
        adapter.setOnDeviceStatus(0, device);
    }
}
