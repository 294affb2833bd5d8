/*
 * Static helpers for sections that collapse and expand. setValue moves a view by changing its top
 * margin, getAnimatedView picks the view to move, and removeDivider clears a row's background
 * line. None of them keeps state; callers drive the animation and pass in the values.
 */
package com.qihoo.srouter.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
        // Only margin-capable LayoutParams have a top margin. requestLayout makes the parent
        // measure again, so the new margin takes effect.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = value;
            view.requestLayout();
        }
    }

    /**
     * The view that a section's show and hide animations move: the section's first child, whose
     * top margin (see setValue) slides it in and out of the section; a section without children
     * is moved itself.
     */
    public static View getAnimatedView(ViewGroup section) {
        return section.getChildCount() > 0 ? section.getChildAt(0) : section;
    }

    /**
     * Takes the divider (the row's background line) off the row at index, or off the last row
     * when index is negative, before another row is added after it.
     */
    public static void removeDivider(Context context, LinearLayout layout, int index) {
        // A negative index selects the last child; on an empty layout getChildAt returns null and
        // nothing changes.
        View row = layout.getChildAt(index < 0 ? layout.getChildCount() - 1 : index);
        if (row != null) {
            row.setBackgroundDrawable(null);
        }
    }

    public static void removeDivider(Context context, LinearLayout layout) {
        removeDivider(context, layout, -1);
    }
}
