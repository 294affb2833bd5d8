/*
 * Download button handler that applies the same storage and free-space checks as
 * MyFileListView.checkDownloadAllowed, then calls downloadSelected only when something is
 * selected.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.StorageVolumes;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

class DownloadClickListener implements View.OnClickListener {

	final MyFileListView owner;

	DownloadClickListener(MyFileListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		List usbPaths = StorageVolumes.listStorageVolumes(this.owner.activity);
		// Any detected storage volume counts as present; the list's contents are not otherwise
		// inspected.
		boolean usbOK = usbPaths.size() != 0;

		if (!usbOK) {
			ToastHelper.showBottomToast(this.owner.activity,
					R.string.setting_usb_storage_no_sdcard);
			return;
		}
		usbOK = this.owner.adapter.hasSpaceForDownload();
		if (!usbOK) {
			ToastHelper.showBottomToast(this.owner.activity,
					R.string.myfile_loading_download_no_space);
			return;
		}
		// The checks run in the order storage, space, selection, so an empty selection with no
		// storage gets the storage toast.
		if (this.owner.adapter.getSelectedItems().isEmpty()) {
			ToastHelper.showBottomToast(this.owner.activity,
					R.string.myfile_list_file_download_tip);
		} else {
			this.owner.downloadSelected();
		}
	}
}
