package com.qihoo.srouter.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Layout helpers for views that open and close their space in an animation.
 */
public class DividerUtil {

    /**
     * Sets the view's top margin: -height takes the view's whole height out of its parent's
     * layout, 0 gives it back. Views whose parent has no margins are left as they are.
     */
    public static void setValue(View view, int value) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = value;
            view.requestLayout();
        }
    }
}
