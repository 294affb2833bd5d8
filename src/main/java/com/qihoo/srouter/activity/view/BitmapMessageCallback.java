/*
 * Handles Handler messages for the TopBarController. While the owning activity is finishing, every
 * message is consumed and ignored; otherwise only code 0, which carries a Bitmap, is consumed.
 */
package com.qihoo.srouter.activity.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapMessageCallback implements Handler.Callback {
    final TopBarController owner;

    BitmapMessageCallback(TopBarController owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (this.owner.activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                }
                return true;
            default:
                // Returning false for other codes lets the Handler pass them on to its own
                // handleMessage.
                return false;
        }
    }
}
