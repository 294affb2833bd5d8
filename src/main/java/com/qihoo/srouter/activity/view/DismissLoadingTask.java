/*
 * Runnable posted by SpeedRequestCallback that closes that callback's loading dialog.
 */
package com.qihoo.srouter.activity.view;

class DismissLoadingTask implements Runnable {
	final SpeedRequestCallback callback;

	DismissLoadingTask(SpeedRequestCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.loading.dismiss();
	}
}
