/*
 * Receives loader results on the main thread: a loaded bitmap goes to showBitmap, and onLoadStart,
 * which the loader uses for requests that finished without a bitmap, does nothing.
 */
package com.qihoo.srouter.activity.AccountManager;

class AvatarLoadCallback implements BitmapCallback {
	
	final AccountManagerActivity activity;
	
	AvatarLoadCallback(AccountManagerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onLoadStart(BitmapRequest request) {
	}

	@Override
	public void onLoadComplete(BitmapRequest request) {
		activity.showBitmap(request);
	}

}
