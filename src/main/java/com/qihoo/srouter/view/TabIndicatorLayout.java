/*
 * LinearLayout that, on each layout, reports width changes to a listener. When its first two
 * children are visible, it narrows the second child by equal amounts on both sides. setTabCount
 * must set a non-zero count before such a layout, since the margin divides by it.
 */
package com.qihoo.srouter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shrinks the second child horizontally, based on the per-tab width, when
 * the first two children are visible.
 */
public class TabIndicatorLayout extends LinearLayout {

    private int tabCount;

    private SizeChangedListener sizeListener;

    private int lastWidth;

    public TabIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabIndicatorLayout(Context context) {
        super(context);
    }

    public void setOnSizeChangedListener(SizeChangedListener listener) {
        this.sizeListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // View size changed event.
        if (changed && (getWidth() != lastWidth) && (sizeListener != null)) {
            lastWidth = getWidth();
            sizeListener.onSizeChanged();
        }

        if (getChildCount() > 1) {
            View first = getChildAt(0);
            View second = getChildAt(1);
            if ((first.getVisibility() != View.VISIBLE) || (second.getVisibility() != View.VISIBLE)) {
                return;
            }

            // For example, width 720 and tabCount 4 give a slot of 180. A first child 100 wide
            // then gives a margin of 40. A first child wider than its slot makes the margin
            // negative, which widens the second child instead.
            int parent = getMeasuredWidth();
            int leftItemMargin = parent / tabCount;
            int itemMargin = (int)((leftItemMargin - first.getMeasuredWidth()) * 0.5f);

            // Applied to the position super.onLayout just assigned, so each pass starts from fresh
            // bounds and the margins do not pile up.
            second.layout(second.getLeft() + itemMargin,
                    second.getTop(),
                    second.getRight() - itemMargin,
                    second.getBottom());
        }

    }

    public void setTabCount(int count) {
        this.tabCount = count;
    }
}
