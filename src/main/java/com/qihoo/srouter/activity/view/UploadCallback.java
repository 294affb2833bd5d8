/*
 * Upload listener registered by MyFileListView that drives the wait-then-delete step and keeps
 * rows current. onTaskUpdatedWithFlag starts the file deletion when the awaited task reports
 * running or merging, and otherwise asks the adapter to refresh that task's row, passing it a
 * DelayedRefresh. onTaskUpdated calls deleteSelectedFiles on every call, with no check of
 * pendingFile.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.upload.UploadStatus;
import com.qihoo.srouter.upload.UploadTask;
import com.qihoo.srouter.util.Logger;

class UploadCallback implements com.qihoo.srouter.upload.UploadCallback {
	final MyFileListView owner;

	UploadCallback(MyFileListView owner) {
		this.owner = owner;
	}

	@Override
	public void onTaskUpdatedWithFlag(UploadTask task, boolean isAdd) {
		if (task != null)
			Logger.debug(
					"MyFileListView",
					"onNotifyDataChanged info = " + task.getName()
							+ " status = " + task.getStatus());
		// Runs only once the pending task reports running or merging. pendingFile is cleared so the
		// deletion is not started twice.
		if ((this.owner.pendingFile != null) && (task != null)
				&& (task.getKey().equals(this.owner.pendingFile.getKey()))
				&& (UploadStatus.isRunningOrMergingStatus(task.getStatus()))) {
			this.owner.deleteSelectedFiles();
			this.owner.pendingFile = null;
		} else {
			// task can be null here; it is passed on unchanged to both refreshItem and
			// DelayedRefresh.
			this.owner.adapter.refreshItem(task, new DelayedRefresh(this, task));
		}
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onTaskUpdated(UploadTask task) {
		Logger.debug("MyFileListView", "onCanceled info = " + task);
		if (task != null)
			Logger.debug(
					"MyFileListView",
					"onNotifyDataChanged info = " + task.getName()
							+ " status = " + task.getStatus());
		this.owner.deleteSelectedFiles();
	}
}
