package com.qihoo.srouter.activity.AccountManager;

import android.view.View;

/**
 * Handler for the nickname row. Its onClick is empty, so tapping the nickname does nothing.
 */
class NicknameClickListener implements View.OnClickListener {

	final AccountManagerActivity activity;
	
	NicknameClickListener(AccountManagerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
	}

}
