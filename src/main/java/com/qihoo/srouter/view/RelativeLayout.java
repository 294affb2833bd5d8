/*
 * RelativeLayout that offers each touch event to an optional interceptor first. When the
 * interceptor returns true, dispatch stops there and the event reaches neither the normal handling
 * nor the children.
 */
package com.qihoo.srouter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RelativeLayout that lets a touch interceptor consume touch events before
 * they are dispatched to the children.
 */
public class RelativeLayout extends android.widget.RelativeLayout {

    public RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayout(Context context) {
        super(context);
    }

    private OnTouchListener touchInterceptor;

    public void setTouchInterceptor(OnTouchListener listener) {
        touchInterceptor = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchInterceptor != null) {
            boolean result = touchInterceptor.onTouch(this, ev);
            // A false result falls through to normal dispatch, so an interceptor can observe
            // events without consuming them.
            if (result)
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
