/*
 * Click handler for the avatar row; it only asks the activity to show its local picture picker,
 * which starts the upload flow.
 */
package com.qihoo.srouter.activity.AccountManager;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {

	final AccountManagerActivity activity;

	AvatarClickListener(AccountManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openLocalPicker();
	}

}
