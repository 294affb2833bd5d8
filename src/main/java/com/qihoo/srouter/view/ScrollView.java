/*
 * ScrollView that installs a LayoutListener after inflation, so each changed layout scrolls it.
 * With an anchor it lines the anchor's bottom up with this view's bottom, and without one it
 * scrolls to the bottom. Anchor positions are found by walking up the parents to this view and
 * summing their offsets. A later setOnLayoutListener call replaces the installed listener.
 */
package com.qihoo.srouter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

public class ScrollView extends android.widget.ScrollView {

    private View anchorView;
    private OnLayoutChangedListener layoutListener;

    public ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(Context context) {
        super(context);
    }

    /**
     * Scroll bottom to anchor if specified. Otherwise, always scroll to bottom.
     */
    public void setAutoScrollToAnchor(View anchor) {
        this.anchorView = anchor;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnLayoutListener(new LayoutListener(this));

    }

    final void scrollToAnchor() {
        // Any exception, such as an anchor whose parent chain never reaches this view, is
        // swallowed and leaves the scroll unchanged.
        try {
            if (this.anchorView != null) {
                int anchorTop = topOf(anchorView);
                int anchorBottom = bottomOf(anchorView);
                // Visibility is judged against the content top, not the current scroll. The view
                // scrolls only when the anchor starts at or below one view-height down.
                if (!isAnchorVisible(anchorTop, anchorBottom)) {
                    // With an anchor bottom of 1200 and a view height of 500, this scrolls to 700,
                    // which puts the anchor's bottom at the view's bottom.
                    scrollTo(0, anchorBottom - ScrollView.this.getHeight());
                }
            } else {
                // ScrollView clamps scrollTo to the child's bounds, so scrolling to the measured
                // height lands at the bottom.
                scrollTo(0, getMeasuredHeight());
            }
        } catch (Exception ex) {
            // ignored
        }
    }

    private boolean isAnchorVisible(int anchorTop, int anchorBottom) {
        return anchorTop < ScrollView.this.getHeight();
    }

    private int bottomOf(View view) {
        ViewParent parent = view.getParent();

        if (parent.equals(this)) {
            return view.getBottom();
        }

        // Adds the parent's top within this view. An anchor with bottom 60 inside a container at
        // top 300 gives 360.
        return topOf((View) parent) + view.getBottom();
    }

    private int topOf(View view) {
        ViewParent parent = view.getParent();

        if (parent.equals(this)) {
            return view.getTop();
        }

        return topOf((View) parent) + view.getTop();
    }

    public void setOnLayoutListener(OnLayoutChangedListener listener) {
        this.layoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Fires only when onLayout reports changed bounds, not on every layout pass.
        if (changed && (layoutListener != null)) {
            layoutListener.onLayoutChanged();
        }
    }

}
