/*
 * Click handler on the guest device menu view that hides the menu and brings back the guest-mode
 * layout.
 */
package com.qihoo.srouter.view;

import android.view.View;

class MenuListener implements View.OnClickListener {

    final GuestDevicePopupMenu outer;

    MenuListener(GuestDevicePopupMenu guestDevicePopupMenu) {
    	this.outer = guestDevicePopupMenu;
    }

    @Override
    public void onClick(View v) {
        this.outer.hideMenu();
    }
}
