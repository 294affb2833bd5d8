/*
 * Launches the system package installer for the downloaded APK when the install dialog's confirm
 * button is pressed.
 */
package com.qihoo.srouter.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qihoo.srouter.util.Logger;

import java.io.File;

class InstallClickListener implements View.OnClickListener {
	final UpgradeManager manager;
	final String path;
	final Context context;
	InstallClickListener(UpgradeManager manager, String path, Context context){
		this.manager = manager;
		this.path = path;
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Starting an activity from a context that is not an Activity requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Points at the file through a file: URI and gives it the APK MIME type.
		intent.setDataAndType(
				Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);

		Logger.debug("UpgradeManager",
				"showInstallConfirmDialog: apkPath="
				+ path);
		return;
	}
}
