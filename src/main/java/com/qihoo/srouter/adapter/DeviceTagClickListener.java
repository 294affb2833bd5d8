/*
 * Click handler that reads the device from the clicked view's tag, logs its name and opens the
 * adapter's rename dialog for it. The view's tag must therefore hold a DeviceInfo.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.util.Logger;

class DeviceTagClickListener implements View.OnClickListener {
    final DevicesAdapter adapter;

    DeviceTagClickListener(final DevicesAdapter a) {
        adapter = a;
    }

    @Override
    public void onClick(View v) {
        final DeviceInfo selDevice = (DeviceInfo) v.getTag();
        Logger.debug("DevicesAdapter", "selected name = " + selDevice.getDeviceName());
        adapter.showRenameDialog(selDevice);
    }
}
