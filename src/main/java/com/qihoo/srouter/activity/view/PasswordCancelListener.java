/*
 * Cancel button for the router password prompt: it hides the keyboard for the tapped view and
 * dismisses the dialog without starting any deletion.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.comp.AlertDialogHelper;

class PasswordCancelListener implements View.OnClickListener {
	final MyFileListView owner;
	final AlertDialogHelper dialog;

	PasswordCancelListener(MyFileListView owner, AlertDialogHelper dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.owner.hideSoftInput(view);
		this.dialog.dismiss();
	}
}
