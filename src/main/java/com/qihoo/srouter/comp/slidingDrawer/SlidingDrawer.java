/*
 * Hosts a draggable panel with a handle bar, content area and arrow icon, all found by id after
 * inflation. Sizes come from the first layouts: onSizeChanged builds a DrawerTouchListener for the
 * view's size and starts in Center, and onLayout records the panel's laid-out top as openTop plus
 * the bar height. The listener reads and writes these package-private fields directly, so they are
 * state shared by both classes.
 */
package com.qihoo.srouter.comp.slidingDrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.AppUtils;

public class SlidingDrawer extends RelativeLayout {
	
	/**
	 * Base duration in ms for drag snaps, scaled down by the listener according to the distance
	 * left.
	 */
	int animDuration = 600;
	/**
	 * Passing exactly this value makes the listener animate without the bounce keyframes.
	 */
	int defaultDuration = 100;
    
    DrawerPosition position;
    LinearLayout drawerLayout;
    SlidingDrawerContentLayout contentLayout;
    private View handleBar;

    int openTop; // 沉浸后距离顶部位置
    int barHeight; // 标题部分高度
    int touchSlop;
    int bounceDistance;
    ImageView arrowView;
    
    boolean animating;
    private DrawerTouchListener touchListener;
    
    private android.widget.SlidingDrawer.OnDrawerOpenListener onOpenListener;
    private android.widget.SlidingDrawer.OnDrawerCloseListener onCloseListener;
    
    public SlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingDrawer(Context context) {
        super(context);
    }
    
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        drawerLayout = (LinearLayout)findViewById(R.id.drawer_layout);
        handleBar = findViewById(R.id.drawer_bar);
        contentLayout = (SlidingDrawerContentLayout)findViewById(R.id.drawer_content);
        // Drag threshold and bounce are dp converted to pixels, so they scale with screen density.
        touchSlop = AppUtils.dpToPx(getContext(), 20);
        bounceDistance = AppUtils.dpToPx(getContext(), 10);

        arrowView = (ImageView)findViewById(R.id.handler_arrow);
    }
    
    public void showArrow() {
    	arrowView.setVisibility(View.VISIBLE);
    }
    
    public void hideArrow() {
    	arrowView.setVisibility(View.GONE);
    }
 
    /**
     * Each call posts a new task with a 200 ms delay on this view's queue.
     */
    final void scheduleArrowDown() {
    	postDelayed(new ArrowDownTask(this), 200);
    }
    
    final void scheduleArrowUp() {
    	postDelayed(new ArrowUpTask(this), 200);
    } 

    /**
     * Any size change replaces the listener and resets position to Center, dropping a Top state.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        touchListener = new DrawerTouchListener(this, w, h);
        drawerLayout.setOnTouchListener(touchListener);
        position = DrawerPosition.Center;
    }

    /**
     * The panel's bounds are read before super.onLayout because the parent layout would put it
     * back at its declared place, undoing a drag.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int top = drawerLayout.getTop();
        final int bottom = drawerLayout.getBottom();
        final int left = drawerLayout.getLeft();
        final int right = drawerLayout.getRight();
        super.onLayout(changed, l, t, r, b);

        // A zero-height panel has not been laid out yet, so there is nothing to restore.
        if (top != bottom) {
            if (top != drawerLayout.getTop() || bottom != drawerLayout.getBottom() ||
                    left != drawerLayout.getLeft() || right != drawerLayout.getRight()) {
                drawerLayout.layout(left, top, right, bottom);
            }

            contentLayout.layoutChildren(left, barHeight, right, bottom - top);
        }

        // openTop and barHeight are refreshed only on a changed layout, so the first changed pass
        // defines where Center is.
        if (changed) {
            openTop = drawerLayout.getTop();
            barHeight = handleBar.getHeight();
        }
    }

    /**
     * Despite the name, this animates back to Center, and only when at Top with a listener
     * present; the result tells the caller whether anything happened.
     */
    public boolean moveToTop() {
        if (position == DrawerPosition.Top && touchListener != null) {// 在顶端时才滚回中间位置
            touchListener.moveToCenter(defaultDuration, true);
            return true;
        } else {
            return false;
        }
    }

    public void setOnDrawerCloseListener(android.widget.SlidingDrawer.OnDrawerCloseListener listener) {
        onCloseListener = listener;
    }

    public void setOnDrawerOpenListener(android.widget.SlidingDrawer.OnDrawerOpenListener listener) {
        onOpenListener = listener;
    }
    
}
