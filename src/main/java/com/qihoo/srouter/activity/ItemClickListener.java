/*
 * Row click handler for the blacklist list. It passes the device bound to this row when the row
 * was built to the adapter's permitDevice.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.model.DeviceInfo;

class ItemClickListener implements View.OnClickListener {

    final BlackListAdapter owner;
    final DeviceInfo item;

    ItemClickListener(BlackListAdapter owner, DeviceInfo item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The item is fixed at construction, so each row needs its own listener instance.
        owner.permitDevice(item);
    }

}
