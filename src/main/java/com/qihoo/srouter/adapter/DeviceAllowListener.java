/*
 * Click handler for a new device's allow view: it asks the adapter to send permit status 1 for the
 * device it was created with.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

import com.qihoo.srouter.model.DeviceInfo;

class DeviceAllowListener implements View.OnClickListener{
	private final DevicesAdapter adapter;
	private final DeviceInfo device;

	DeviceAllowListener(DevicesAdapter adapter, DeviceInfo device) {
		this.adapter = adapter;
		this.device = device;
	}

	@Override
	public void onClick(final View v) {
		adapter.setOnDeviceStatus(1, device);
	}
}
