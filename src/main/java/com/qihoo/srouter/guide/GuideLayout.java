/*
 * Root container of the guide overlay. It fills its parent, takes its background color from a
 * resource, and turns a completed back-key press into a dismissal of the owning guide.
 */
package com.qihoo.srouter.guide;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.qihoo.srouter.R;

class GuideLayout extends RelativeLayout {
    final AbsUserGuide owner;

    public GuideLayout(AbsUserGuide owner, Context context) {
        super(context);
        this.owner = owner;
        this.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(context.getResources().getColor(R.color.user_guid_bg));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts as true, so a down event that only begins tracking is reported as consumed and is
        // not passed to the superclass.
        boolean handled = true;
        // The back key dismisses the guide once its press and release were tracked
        if (event.getKeyCode() == 4) {
            KeyEvent.DispatcherState dispatcherState = this.getKeyDispatcherState();
            if (dispatcherState == null) {
                handled = super.dispatchKeyEvent(event);
            } else if (event.getAction() == 0 && event.getRepeatCount() == 0) {
                dispatcherState = this.getKeyDispatcherState();
                if (dispatcherState != null) {
                    dispatcherState.startTracking(event, this);
                }
            } else if (event.getAction() == 1) {
                dispatcherState = this.getKeyDispatcherState();
                if (dispatcherState != null && dispatcherState.isTracking(event) && !event.isCanceled()) {
                    this.owner.dismiss();
                    return handled;
                }

                handled = super.dispatchKeyEvent(event);
            } else {
                handled = super.dispatchKeyEvent(event);
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }
}
