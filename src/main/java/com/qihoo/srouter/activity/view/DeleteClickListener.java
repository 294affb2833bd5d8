/*
 * Delete button handler on the selection menu: with at least one item selected it opens the
 * confirmation dialog, otherwise it only shows a tip toast.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.ToastHelper;

class DeleteClickListener implements View.OnClickListener {
	final MyFileListView owner;

	DeleteClickListener(MyFileListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (!this.owner.adapter.getSelectedItems().isEmpty()) {
			this.owner.confirmDelete();
		} else {
			ToastHelper.showBottomToast(this.owner.activity,R.string.myfile_list_file_delete_tip);
		}
	}
}
