/*
 * FrameLayout that offers each touch event to an optional interceptor first. When the interceptor
 * returns true, the event counts as handled and is not dispatched normally, so neither this layout
 * nor its children receive it.
 */
package com.qihoo.srouter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * FrameLayout that lets a touch interceptor consume touch events before
 * they are dispatched to the children.
 */
public class FrameLayout extends android.widget.FrameLayout {

    public FrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnTouchListener touchInterceptor;

    public void setTouchInterceptor(OnTouchListener listener) {
        touchInterceptor = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchInterceptor != null) {
            boolean result = touchInterceptor.onTouch(this, ev);
            // A false result falls through to normal dispatch, so an interceptor can watch events
            // without consuming them.
            if (result)
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
