/*
 * Deferred action handed to the adapter along with an upload task: when run, it stops that task by
 * key and reloads the current folder's listing.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.upload.UploadManager;
import com.qihoo.srouter.upload.UploadTask;

class DelayedRefresh implements Runnable {
	final UploadCallback parent;
	final UploadTask info;

	DelayedRefresh(UploadCallback parent, UploadTask info) {
		this.parent = parent;
		this.info = info;
	}

	@Override
	public void run() {
		UploadManager.stopTask(this.parent.owner.activity,
				this.info.getKey(), true);
		this.parent.owner.loadPath(MyFileListView.toDisplayPath(this.parent.owner.pathNavigator.getPath()));
	}
}
