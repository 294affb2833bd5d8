/*
 * Receives the result of an avatar load from a BitmapLoaderThread and passes any loaded bitmap, or
 * null, to the TopBarController through sendBitmap. The loader thread's quit is called both when a
 * load starts and when it completes.
 */
package com.qihoo.srouter.activity.view;

import android.graphics.Bitmap;

import com.qihoo.srouter.activity.AccountManager.BitmapCallback;
import com.qihoo.srouter.activity.AccountManager.BitmapLoaderThread;
import com.qihoo.srouter.activity.AccountManager.BitmapRequest;

class AccountAvatarCallback implements BitmapCallback {
    final TopBarController owner;
    final BitmapLoaderThread loaderThread;

    AccountAvatarCallback(TopBarController owner, BitmapLoaderThread loaderThread) {
        this.owner = owner;
        this.loaderThread = loaderThread;
    }

    @Override
    public void onLoadStart(BitmapRequest request) {
        this.loaderThread.quit();
    }

    @Override
    public void onLoadComplete(BitmapRequest request) {
        Bitmap bitmap = null;
        // A null request and a request without a bitmap both send null, so the owner is called on
        // every completed load.
        if (!(request == null || request.bitmap == null)) {
            bitmap = request.bitmap;
        }
        this.owner.sendBitmap(bitmap);
        this.loaderThread.quit();
    }
}
