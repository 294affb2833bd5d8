/*
 * Handles taps on the new-device banner.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.activity.WiflyActivity;
import com.qihoo.srouter.util.ActivityUtils;

class BannerClickListener implements View.OnClickListener {
	final NewDeviceBanner banner;

	BannerClickListener(NewDeviceBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		// If exactly one new device is known, the tap opens the allow or blacklist dialog;
		// otherwise the banner fades out and WiflyActivity opens as a new task.
		if (banner.newDeviceCount == 1 && banner.device != null) {
			banner.showAllowDialog();
		} else {
			banner.hideBanner();
			ActivityUtils
					.startNewTask(banner.rootView.getContext(), WiflyActivity.class);
		}
	}
}
