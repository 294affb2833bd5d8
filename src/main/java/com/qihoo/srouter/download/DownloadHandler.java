/*
 * Binds to the Looper of the thread that creates it and turns numbered download messages into
 * notification, toast and callback actions on its owning DownloadNotification. Message 1 shows the
 * notification and schedules the first progress tick. Message 2 posts NotificationUpdater, which
 * queues 2 again after a second, so progress refreshes once per second. Messages 3 and 4 end the
 * task on success or error, 5 only hides the notification, and 6 handles cancellation.
 */
package com.qihoo.srouter.download;

import android.os.Handler;
import android.os.Message;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.NotificationUtils;
import com.qihoo.srouter.util.ToastHelper;

class DownloadHandler extends Handler {
	final DownloadNotification owner;

	DownloadHandler(DownloadNotification owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.owner.notification.contentView.setProgressBar(R.id.file_downloading_progress, 100,
					this.owner.downloader.getDownloadProgress(), false);
			NotificationUtils.showNotification(this.owner.context, this.owner.notificationId,
					this.owner.notification);
			ToastHelper.showTopToast(this.owner.context, R.string.download_download_start);

			// Clearing any pending 2 before scheduling keeps a single refresh loop even if message
			// 1 arrives more than once.
			if (this.owner.handler.hasMessages(2)) {
				this.owner.handler.removeMessages(2);
			}
			this.owner.handler.sendEmptyMessageDelayed(2, 1000L);
			break;
		case 2:
			// The updater redraws progress and queues the next 2, so the loop runs until
			// cancelNotification removes both.
			this.owner.handler.post(this.owner.updater);
			// Progress goes only to listeners that implement DownloadStatusCallback; plain
			// DownloadCallback listeners get none.
			if ((this.owner.listener != null)
					&& ((this.owner.listener instanceof DownloadStatusCallback))) {
				((DownloadStatusCallback) this.owner.listener).onProgress(
						this.owner.candidate, this.owner.downloader.getDownloadProgress());
			}
			break;
		case 3:
			this.owner.cancelNotification();
			this.owner.unregister(this.owner);
			ToastHelper.showTopToast(this.owner.context, R.string.download_download_finish);
			if (this.owner.listener != null) {
				this.owner.listener.onFinish(this.owner.candidate);
			}
			break;
		case 4:
			this.owner.cancelNotification();
			this.owner.unregister(this.owner);
			// The error number comes from the message's Bundle under the key errorNo; a missing
			// key yields 0.
			int errorNo = msg.getData().getInt("errorNo");
			if (this.owner.listener != null) {
				this.owner.listener.onError(this.owner.candidate,
						errorNo);
			}
			break;
		case 5:
			// Hides the notification and stops the refresh loop, but leaves the task registered
			// and notifies no listener.
			this.owner.cancelNotification();
			break;
		case 6:
			this.owner.unregister(this.owner);
			this.owner.cancelNotification();
			if ((this.owner.listener != null) && ((this.owner.listener instanceof DownloadStatusCallback))) {
				((DownloadStatusCallback) this.owner.listener).onCancel(this.owner.candidate);
			}
			break;
		}
	}
}
