/*
 * Runs on the handler's thread to put the request's bitmap into the avatar view; showBitmap posts
 * it only when that bitmap is non-null.
 */
package com.qihoo.srouter.activity.AccountManager;

import com.qihoo.srouter.util.Logger;

class ShowBitmapTask implements Runnable {
	final AccountManagerActivity activity;
	final BitmapRequest request;
	
	ShowBitmapTask(AccountManagerActivity activity ,BitmapRequest request){
		this.activity = activity;
		this.request = request;
	}
	
	@Override
	public void run() {
		// Nothing is drawn when avatarView is null.
		if(activity.avatarView != null){
			activity.avatarView.setImageBitmap(request.bitmap);
		}
		Logger.debug("AccountManagerActivity", "show2");
	}

}
