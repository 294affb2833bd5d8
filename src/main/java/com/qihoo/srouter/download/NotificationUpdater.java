/*
 * Redraws the download notification's progress bar from the downloader and shows it again, then
 * schedules message 2, whose handling posts this runnable again, so it repeats every second.
 */
package com.qihoo.srouter.download;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.NotificationUtils;

class NotificationUpdater implements Runnable {
	final DownloadNotification owner;

	NotificationUpdater(DownloadNotification owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.notification.contentView.setProgressBar(
				R.id.file_downloading_progress, 100,
				this.owner.downloader.getDownloadProgress(), false);
		NotificationUtils.showNotification(this.owner.context, this.owner.notificationId,
				this.owner.notification);
		this.owner.handler.sendEmptyMessageDelayed(2, 1000L);
	}
}
