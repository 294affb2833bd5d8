/*
 * Receives avatar upload replies on the main thread and updates the activity. It dismisses the
 * progress dialog and shows the result's tip. On success it first shows the cropped local file,
 * then stores the returned message under user_avatar and passes it to saveAvatarUrl as the new
 * avatar URL. It holds the activity weakly, so replies that arrive after the activity is gone are
 * dropped.
 */
package com.qihoo.srouter.activity.AccountManager;

import android.os.Handler;
import android.os.Message;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.util.ToastHelper;

import java.lang.ref.WeakReference;

class UploadResultHandler extends Handler {

	private WeakReference activityRef;

	public UploadResultHandler(AccountManagerActivity activity) {
		this.activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		AccountManagerActivity activity = (AccountManagerActivity) this.activityRef
				.get();
		if (activity != null) {
			switch (msg.what) {
			case 0:
				Object result = msg.obj;
				// Only arg1 1, the avatar upload, is handled; any other value does nothing.
				switch (msg.arg1) {
				case 1:
					if (activity.progressDialog != null) {
						activity.progressDialog.dismiss();
					}
					// A result of any other type only closes the dialog.
					if (result instanceof AvatarUploadResult) {
						switch ((AvatarUploadResult) result) {
						default:
							ToastHelper.showBottomToast(activity,
									((AvatarUploadResult) result).getTextResId());
							break;
						case success:
							// The local file is shown first, so the new picture appears before the
							// URL load completes.
							activity.updateAvatarFromLocalFile();
							RouterPrefs.saveFlagString(activity
									.getApplicationContext(), "user_avatar",
									((AvatarUploadResult) result).getMessage());
							activity.saveAvatarUrl(((AvatarUploadResult) result).getMessage());
							ToastHelper.showBottomToast(activity,
									((AvatarUploadResult) result).getTextResId());
							break;
						}
					}
					break;
				}
				break;
			case 1:
				Object errorMessage = msg.obj;
				switch (msg.arg1) {
				case 1:
					if (activity.progressDialog != null) {
						activity.progressDialog.dismiss();
					}
					if (errorMessage instanceof AvatarUploadResult) {
						ToastHelper.showBottomToast(activity,
								((AvatarUploadResult) errorMessage).getTextResId());
					} else {
						// Errors from UploadResponseCallback carry null, so they get this tip.
						ToastHelper.showBottomToast(activity,
								R.string.account_upload_avatar_errtip_file_null);
					}
					break;
				}
				break;
			}
		}
	}
}
