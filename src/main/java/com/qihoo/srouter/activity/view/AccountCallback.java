/*
 * Bitmap loader callback for the slide menu's account avatar. On completion it passes the loaded
 * bitmap to SlideMenuController.sendAvatarMessage and then quits the loader thread it was built
 * with.
 */
package com.qihoo.srouter.activity.view;

import android.graphics.Bitmap;

import com.qihoo.srouter.activity.AccountManager.BitmapCallback;
import com.qihoo.srouter.activity.AccountManager.BitmapLoaderThread;
import com.qihoo.srouter.activity.AccountManager.BitmapRequest;

class AccountCallback implements BitmapCallback {
    final SlideMenuController owner;
    final BitmapLoaderThread thread;

    AccountCallback(SlideMenuController owner, BitmapLoaderThread bitmapLoaderThread) {
        this.owner = owner;
        this.thread = bitmapLoaderThread;
    }

    @Override
    public void onLoadStart(BitmapRequest bitmapRequest) {
        this.thread.quit();
    }

    @Override
    public void onLoadComplete(BitmapRequest bitmapRequest) {
        Bitmap bitmap = null;
        // Stays null unless both the request and its bitmap exist, so the owner still gets a
        // message after a failed load.
        if (!(bitmapRequest == null || bitmapRequest.bitmap == null)) {
            bitmap = bitmapRequest.bitmap;
        }
        owner.sendAvatarMessage(bitmap);
        this.thread.quit();
    }
}
