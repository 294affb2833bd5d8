/*
 * Click handler for a guest row's delete button. It passes the MAC and name captured when the row
 * was bound to deleteGuestDevice.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

class DeleteClickListener2 implements View.OnClickListener {
    final GuestDevicesAdapter adapter;
    final String mac;
    final String name;

    DeleteClickListener2(GuestDevicesAdapter adapter, String mac, String name) {
        this.adapter = adapter;
        this.mac = mac;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        adapter.deleteGuestDevice(mac, name);
    }
}
