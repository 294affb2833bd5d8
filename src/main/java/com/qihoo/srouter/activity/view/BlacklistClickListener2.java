/*
 * Click listener that passes a click on the blacklist button to the banner's addToBlacklist.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class BlacklistClickListener2 implements View.OnClickListener {
	final NewDeviceBanner banner;

	BlacklistClickListener2(NewDeviceBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		banner.addToBlacklist();
	}
}
