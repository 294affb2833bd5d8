/*
 * Cancels the pending latest-app check when the user dismisses the loading dialog from
 * UpgradeManager.checkUpgradeNow; passing true lets a running task be interrupted.
 */
package com.qihoo.srouter.diagnosis;

import android.content.DialogInterface;

import com.qihoo.srouter.task.LatestAppTask;

class CancelDialogListener implements DialogInterface.OnCancelListener {

	final LatestAppTask task;
	final UpgradeManager manager;
	CancelDialogListener(UpgradeManager manager, LatestAppTask task){
		this.task = task;
		this.manager = manager;
	}
		
	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
