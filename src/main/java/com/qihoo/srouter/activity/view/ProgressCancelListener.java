/*
 * Cancel hook for the batch-download dialog created in downloadSelected; cancelling the dialog
 * calls cancel on the BatchDownloadThread started with it.
 */
package com.qihoo.srouter.activity.view;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final MyFileListView owner;
	final BatchDownloadThread progressThread;

	ProgressCancelListener(MyFileListView owner,
			BatchDownloadThread progressThread) {
		this.owner = owner;
		this.progressThread = progressThread;
	}

	public void onCancel(DialogInterface dialog) {
		this.progressThread.cancel();
	}
}
