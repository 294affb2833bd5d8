/*
 * Receives events for the app update download that UpgradeManager.downloadApk starts. When the
 * file is complete it sets mode 775 on the file and its parent directories, then asks the manager
 * to offer installation. On failure it shows a toast, and the start event is ignored.
 */
package com.qihoo.srouter.diagnosis;

import com.qihoo.srouter.R;
import com.qihoo.srouter.download.DownloadCallback;
import com.qihoo.srouter.download.DownloadCandidate;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.ToastHelper;

class ApkDownloadCallback implements DownloadCallback {

	final UpgradeManager manager;
	final String path;
	ApkDownloadCallback(UpgradeManager manager, String path){
		this.manager = manager;
		this.path = path;
	}
	
	@Override
	public void onStart(DownloadCandidate candidate) {
	}

	@Override
	public void onFinish(DownloadCandidate candidate) {
		AppUtils.chmodWithParents("775", path);
		manager.showInstallDialog(manager.context, candidate.getTargetPath());
	}

	@Override
	public void onError(DownloadCandidate candidate, int errStatus) {
		ToastHelper.showTopToast(manager.context, R.string.download_state_err);
	}
}
