/*
 * Runnable that fades out the banner; it is posted to hide the banner after a delay.
 */
package com.qihoo.srouter.activity.view;

class HideBannerTask implements Runnable {
	final NewDeviceBanner banner;

	HideBannerTask(NewDeviceBanner banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		banner.hideBanner();
	}
}
