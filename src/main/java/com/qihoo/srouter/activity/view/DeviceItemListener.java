/*
 * Forwards a device action from the device map to the wrapper's popup menu, binding the menu to
 * the tapped view; the DeviceInfo argument is not used.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.model.DeviceInfo;

class DeviceItemListener implements DeviceItemCallback {
    final HorizontalDeviceListWrapper owner;

    DeviceItemListener(HorizontalDeviceListWrapper wrapper) {
        this.owner = wrapper;
    }

    @Override
    public void onDeviceAction(View view, DeviceInfo deviceInfo) {
        this.owner.popupPanel.bind(view);
    }
}
