/*
 * Confirm button for the prompt from MyFileListView.showPasswordDialog. It rejects input shorter
 * than eight characters with a toast, then compares the field's text with the stored login
 * password. On a match it hides the keyboard, closes the dialog and continues with
 * uploadNextPending; otherwise it shows a wrong-password toast.
 */
package com.qihoo.srouter.activity.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

class PasswordConfirmListener implements View.OnClickListener {
	final MyFileListView owner;
	final AlertDialogHelper dialog;
	final EditText passwordInput;

	PasswordConfirmListener(MyFileListView owner, AlertDialogHelper dialog,
			EditText passwordInput) {
		this.owner = owner;
		this.dialog = dialog;
		this.passwordInput = passwordInput;
	}

	@Override
	public void onClick(View view) {
		String password = this.dialog.getInputText();
		// The length is checked on the dialog's input text, while the password match below reads
		// the EditText directly.
		if ((TextUtils.isEmpty(password)) || (password.length() < 8)) {
			AppUtils.hideKeyboard((Context) this.owner.activity);
			ToastHelper.showBottomToast(this.owner.activity,
					R.string.connect_wifi_connect_fail_pwd_length);
			return;
		}

		// The dialog does not dismiss itself, so both failure paths leave it open for another try.
		String pwd = OnlineManager.getLoginPassword(this.owner.activity);
		if (this.passwordInput.getText().toString().equals(pwd)) {
			this.owner.hideSoftInput(view);
			this.dialog.dismiss();
			this.owner.uploadNextPending();
		} else {
			ToastHelper.showBottomToast(this.owner.activity,
					R.string.myfile_list_pwd_confirm_wrong_pwd);
		}
	}
}
