/*
 * Receives the outcome of the DeleteFileTask started by MyFileListView.deleteSelectedFiles and
 * updates the list to match. parseResponse casts the extra payload to JSONObject and hands off to
 * onDeleteResult, which first dismisses the shared loading dialog in every case.
 */
package com.qihoo.srouter.activity.view;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

import org.json.JSONObject;

class DeleteCallback extends ResultCallback {
	final MyFileListView owner;

	DeleteCallback(MyFileListView owner) {
		this.owner = owner;
	}

	@Override
	public void parseResponse(int r, String msg, Object extra) {
		JSONObject result = (JSONObject) extra;
		onDeleteResult(r, msg, result);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onDeleteResult(int r, String msg, JSONObject result) {
		if (this.owner.loadingDialog != null) {
			this.owner.loadingDialog.dismiss();
		}
		// A non-zero code or a missing body shows the server message if there is one, otherwise
		// the generic failure string, and returns before any change to the list or selection.
		if ((r != 0) || (result == null)) {
			if (!TextUtils.isEmpty(msg)) {
				ToastHelper.showBottomToast(this.owner.activity, msg);
			} else {
				ToastHelper.showBottomToast(this.owner.activity, this.owner.activity.getString(R.string.opt_fail_tips));
			}
			return;
		}

		int resultValue = result.optInt("result");
		if (resultValue == 0) {
			ToastHelper.showBottomToast(this.owner.activity, "文件删除成功");
			// The selected items are read for cancelUploads before deleteSelectedItems removes
			// them from the adapter.
			this.owner.cancelUploads(this.owner.adapter.getSelectedItems());
			this.owner.adapter.deleteSelectedItems();
			this.owner.dismissMenus();
			if(this.owner.adapter.isEmpty()){
				this.owner.showStatusView();
				this.owner.statusView.setState(2);
			}
		} else {
			// When the server reports a failure, the menus close and the folder is reloaded, so
			// the list shows what remains.
			ToastHelper.showBottomToast(this.owner.activity, "文件删除失败");
			this.owner.dismissMenus();
			this.owner.loadPath(MyFileListView.toDisplayPath(this.owner.pathNavigator
							.getPath()));
		}
	}
}
