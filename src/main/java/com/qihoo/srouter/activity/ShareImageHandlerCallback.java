/*
 * Handler callback that takes the avatar bitmap from a what-0 message, rounds it, and sets it on
 * SafeShareActivity.avatarView.
 */
package com.qihoo.srouter.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.qihoo.srouter.util.BitmapUtils;

class ShareImageHandlerCallback implements Handler.Callback
{
    final SafeShareActivity activity;
    
    ShareImageHandlerCallback(SafeShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Once the activity is finishing, every message is reported as handled and dropped, so no
        // view is touched.
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                Bitmap avatar = (Bitmap) msg.obj;
                // A null bitmap is still consumed, and the current image stays.
                if (avatar != null) {
                    Bitmap rounded = BitmapUtils.toRoundBitmap(avatar);
                    activity.avatarView.setImageBitmap(rounded);
                }
                return true;
        }
        // Other what values return false and are left to the Handler's own handleMessage.
        return false;
    }
}
