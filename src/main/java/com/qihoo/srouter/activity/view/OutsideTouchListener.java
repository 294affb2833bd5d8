/*
 * Dismisses a MediaSelectPopup when a touch goes down outside its main layout. The listener is
 * attached to the popup's root menu view.
 */
package com.qihoo.srouter.activity.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {
    final MediaSelectPopup owner;

    OutsideTouchListener(MediaSelectPopup owner) {
        this.owner = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is checked. A down outside mainLayout's left, top, right and bottom
        // bounds starts the animated dismiss and consumes the event. All other events return
        // false, so the view handles them normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect(owner.mainLayout.getLeft(), owner.mainLayout.getTop(), owner.mainLayout.getRight(), owner.mainLayout.getBottom());
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                owner.dismissMenu();
                return true;
            }
        }
        return false;
    }
}
