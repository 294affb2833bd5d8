/*
 * Click handler for a device action. A device whose wifi flag is 0 has its access toggled through
 * the adapter; any other flag adds it to the blacklist at the captured list position.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

import com.qihoo.srouter.model.DeviceInfo;

class DeviceActionClickListener implements View.OnClickListener {
    final DevicesAdapter adapter;
    final DeviceInfo device;
    final int position;

    DeviceActionClickListener(final DevicesAdapter a, final DeviceInfo d, final int p) {
        adapter = a;
        device = d;
        position = p;
    }

    @Override
    public void onClick(View v) {
        if (device.getWifiFlag() == 0) {
            adapter.toggleDeviceAccess(device);
        } else {
            adapter.addToBlacklist(device, position);
        }
    }
}
