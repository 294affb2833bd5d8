/*
 * Extends ViewPager with a switch that stops touch paging. It also keeps a map from page position
 * to the adapter's object, so the child view for a position can be found by asking the adapter
 * which child belongs to that object. OutlineContainer is a page frame that paints a white outline
 * whose opacity is kept in progress, with a runnable posted to change it over time.
 */
package com.qihoo.srouter.comp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager whose swiping can be turned off, so that only code turns its pages, and which
 * remembers the object its adapter made for each position.
 */
public class JazzyViewPager extends ViewPager {

    private boolean pagingEnabled = true;
    /**
     * Entries are only added or replaced, never removed, so a position keeps its last object until
     * it is set again.
     */
    private final Map<Integer, Object> objects = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param enabled false keeps touches from turning the pages
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuits: with paging off, ViewPager never sees the event and so never starts a
        // drag.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    /**
     * Remembers the object the adapter made for position, for findViewFromObject.
     */
    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    /**
     * @return the child showing the object set for position, or null
     */
    public View findViewFromObject(int position) {
        Object object = objects.get(position);
        PagerAdapter adapter = getAdapter();
        // Null both when no object was set for the position and when none of the current children
        // shows that object.
        if (object == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, object)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Frame around a page that draws an outline; start makes the outline fade out over 500 ms.
     */
    public static class OutlineContainer extends FrameLayout {

        final Runnable animationRunnable = new OutlineAnimationRunnable(this);
        final Interpolator interpolator = new EaseOutCubicInterpolator(this);
        /**
         * Set by start to the animation clock's current time.
         */
        long startTime;
        /** Opacity of the outline, 0 to 1. */
        float progress = 1.0f;
        /**
         * Keeps start from posting the runnable twice while one run is going.
         */
        private boolean running;
        private final Paint outlinePaint = new Paint();

        public OutlineContainer(Context context) {
            super(context);
            setWillNotDraw(false);
            outlinePaint.setAntiAlias(true);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setColor(Color.WHITE);
            // Two density-independent pixels wide, for example 4 px at density 2.
            outlinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (progress > 0.0f) {
                // Drawing the rectangle half a stroke inside the edges keeps the whole stroke
                // within the frame; with a 4 px stroke the inset is 2 px.
                float inset = outlinePaint.getStrokeWidth() / 2;
                // Progress 0.5 gives alpha 127.
                outlinePaint.setAlpha((int) (progress * 255));
                canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, outlinePaint);
            }
        }

        public void start() {
            if (!running) {
                running = true;
                startTime = AnimationUtils.currentAnimationTimeMillis();
                post(animationRunnable);
            }
        }

        public void stop() {
            running = false;
            removeCallbacks(animationRunnable);
        }

        public boolean isRunning() {
            return running;
        }
    }
}
