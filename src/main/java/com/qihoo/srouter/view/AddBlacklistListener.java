/*
 * Click handler that asks its popup menu to delete the menu's current device. It reads that
 * device's MAC and name at click time, so it acts on whatever bind set last.
 */
package com.qihoo.srouter.view;

import android.view.View;

class AddBlacklistListener implements View.OnClickListener {

    final GuestDevicePopupMenu outer;

    AddBlacklistListener(GuestDevicePopupMenu guestDevicePopupMenu) {
    	this.outer = guestDevicePopupMenu;
    }

    @Override
    public void onClick(View arg0) {
        this.outer.deleteDevice(this.outer.device.getDeviceMac(), this.outer.device.getDisplayName());
    }
}
