/*
 * HorizontalScrollView that, after each draw, tells an optional listener whether it is at the left
 * edge and whether it is at the right edge.
 */
package com.qihoo.srouter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class HorizontalScrollView extends android.widget.HorizontalScrollView {

    private ScrollListener scrollListener = null;

    public HorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollView(Context context) {
        super(context);
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scrollListener != null) {
            boolean left = getScrollX() == 0;
            // The right edge is where scrollX equals the scroll range minus the width. For content
            // 1000 wide in a view 400 wide, that is scrollX 600.
            boolean right = getScrollX() == computeHorizontalScrollRange() - getWidth();
            scrollListener.onScrollEdge(left, right);
        }
    }
}
