/*
 * Click handler for the guest menu's device-name view. It does nothing, and setting it only makes
 * the name view clickable.
 */
package com.qihoo.srouter.view;

import android.view.View;

class DeviceNameListener implements View.OnClickListener {

    final GuestDevicePopupMenu outer;

    DeviceNameListener(GuestDevicePopupMenu guestDevicePopupMenu) {
    	this.outer = guestDevicePopupMenu;
    }

    @Override
    public void onClick(View arg0) {
        // No action
    }
}
