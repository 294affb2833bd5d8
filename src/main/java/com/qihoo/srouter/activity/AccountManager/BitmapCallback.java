/*
 * Completion notifications from BitmapLoaderThread, delivered on the main thread.
 */
package com.qihoo.srouter.activity.AccountManager;

public interface BitmapCallback {
	void onLoadStart(BitmapRequest request);

	void onLoadComplete(BitmapRequest request);
}
