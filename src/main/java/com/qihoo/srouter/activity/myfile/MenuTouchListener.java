/*
 * Closes the album panel when a touch lands outside the album list.
 */
package com.qihoo.srouter.activity.myfile;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class MenuTouchListener implements View.OnTouchListener {
    final UploadFileActivity activity;

    MenuTouchListener(UploadFileActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touch-down (action 0) is tested. The list's bounds, given in its parent's
        // coordinates, are compared with the event's point relative to the touched layout. Touches
        // outside are consumed; all other events return false and pass on.
        if (event.getAction() == 0) {
            Rect listRect = new Rect(activity.albumList.getLeft(), activity.albumList.getTop(), activity.albumList.getRight(), activity.albumList.getBottom());
            if (!listRect.contains((int) event.getX(), (int) event.getY())) {
                activity.hideAlbums();
                return true;
            }
        }
        return false;
    }
}
