/*
 * Handles the automatic update check. When the answer has a non-empty url, it asks UpgradeManager
 * to show the upgrade dialog with the version name and notice. Errors and empty urls show nothing.
 */
package com.qihoo.srouter.diagnosis;

import android.text.TextUtils;

import com.qihoo.srouter.task.ResultCallback;

import org.json.JSONObject;

class UpgradeInfoCallback extends ResultCallback{

	final UpgradeManager manager;
	UpgradeInfoCallback(UpgradeManager upgradeManager){
		this.manager = upgradeManager;;
	}

	@Override
	public void parseResponse(int errCode, String desc, Object json) {
		onUpgradeInfo(errCode, desc, (JSONObject) json);
	}

	public void onUpgradeInfo(int errCode,
			String url, JSONObject upgradeInfo) {
		if (errCode == 0 && upgradeInfo != null) {
			String downloadUrl = upgradeInfo.optString("url");
			if (!TextUtils.isEmpty(downloadUrl)) {
				// Missing notice or version_name keys become empty strings in the dialog text.
				String notice = upgradeInfo.optString("notice");
				String newVername = upgradeInfo.optString("version_name");
				manager.showUpgradeDialog(downloadUrl, newVername, notice);
			}
		}
	}
}
