/*
 * Click listener that passes a click on the allow button to the banner's allowDevice.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class AllowDeviceClickListener implements View.OnClickListener {
	final NewDeviceBanner banner;

	AllowDeviceClickListener(NewDeviceBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		banner.allowDevice();
	}
}
