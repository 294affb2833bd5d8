/*
 * Receives a selection from the guest popup menu and removes the chosen anchor view from the
 * wrapper's device map.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.view.SelectListener;

class DevicePanelListener implements SelectListener {
    final HorizontalDeviceListWrapper owner;

    DevicePanelListener(HorizontalDeviceListWrapper wrapper) {
        this.owner = wrapper;
    }

    @Override
    public void onSelected(View anchor) {
        this.owner.devicePanel.removeView(anchor);
    }
}
