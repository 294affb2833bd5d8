/*
 * Bitmap-load callback for SafeShareActivity. It passes the loaded avatar, or null when the
 * request or its bitmap is missing, to showAvatar. Both onLoadStart and onLoadComplete end by
 * calling quit on the loader thread held in the dialog field.
 */
package com.qihoo.srouter.activity;

import android.graphics.Bitmap;

import com.qihoo.srouter.activity.AccountManager.BitmapCallback;
import com.qihoo.srouter.activity.AccountManager.BitmapLoaderThread;
import com.qihoo.srouter.activity.AccountManager.BitmapRequest;

class AvatarLoadCallback implements BitmapCallback
{
    final SafeShareActivity activity;
    final BitmapLoaderThread dialog;
    
    AvatarLoadCallback(SafeShareActivity activity, BitmapLoaderThread dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onLoadStart(BitmapRequest request)
    {
        dialog.quit();
    }

    @Override
    public void onLoadComplete(BitmapRequest request)
    {
        Bitmap avatar = null;
        // The request is checked before request.bitmap is read, so a null request reaches
        // showAvatar as a null avatar instead of failing.
        if (request != null && request.bitmap != null) {
            avatar = request.bitmap;
        }
        activity.showAvatar(avatar);
        dialog.quit();
    }
}
