/*
 * Draws a vertical wheel. At measure and at every frame it rebuilds a small LinearLayout of
 * adapter rows around currentItem, reusing views it removed earlier, then translates that layout
 * so the current row sits at the centre. Drags feed pixel deltas straight into doScroll. Flings,
 * animated setCurrentItem calls and the final snap go through a Scroller that onDraw advances one
 * step per frame via computeScrollStep. doScroll turns the accumulated pixel offset into whole-row
 * changes of currentItem and notifies listeners. Adapter data changes arrive through dataObserver
 * and invalidateWheel.
 */
package com.qihoo.srouter.comp.wheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel: shows visibleItems rows of its adapter around the current item, scrolls them by
 * touch or fling, and settles on the nearest row. Rows are laid out in an items layout that the
 * wheel draws itself; views scrolled out are kept and handed back to the adapter.
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 400;
    /** Minimum offset, in pixels, that justify still scrolls away. */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    /**
     * Colours shared by both shadow gradients. setShadowColor replaces them and drops the cached
     * drawables.
     */
    private int[] shadowColors = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };

    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Cached row height, where zero means not yet known. onMeasure sets it back to zero so
     * getItemHeight reads the freshly measured first row.
     */
    private int itemHeight = 0;
    private boolean isCyclic = false;
    private boolean drawShadows = true;

    private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    private WheelViewAdapter viewAdapter;
    private LinearLayout itemsLayout;
    /** Index (before wrapping) of the first row in itemsLayout. */
    private int firstItem;
    /**
     * Views removed from itemsLayout. getItemView hands them back, from the front, as convertView.
     */
    private final List<View> recycledItems = new LinkedList<View>();
    /**
     * Items reached by refresh and reset. invalidateWheel(true) clears this list, so items must
     * register again after the adapter changes or is invalidated.
     */
    private final List<WheelItem> registeredItems = new ArrayList<WheelItem>();

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    /** Offset of the rows from their rest position, in pixels; positive moves them down. */
    private int scrollingOffset;
    /**
     * True while the Scroller drives the wheel (a fling, an animated move or a justify).
     * computeScrollStep does nothing while it is false.
     */
    private boolean isScrollingPerformed;
    /** Whether changes made by the running scroll are told to the changing listeners. */
    private boolean notifyScroll = true;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * Scroller Y at the previous step, so each step hands doScroll only the difference.
     */
    private int lastScrollY;

    /**
     * onChanged keeps the row views for reuse. onInvalidated discards them together with the
     * registered items.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling or snap at once. It also re-enables listener
                // notification that an animated setCurrentItem may have turned off.
                scroller.forceFinished(true);
                isScrollingPerformed = false;
                notifyScroll = true;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                isScrollingPerformed = false;
                // Drags bypass the Scroller. distanceY is the previous position minus the current
                // one, so negating it makes a downward finger move give a positive delta that
                // shifts the rows down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The fling starts at 0 with practically unbounded limits. computeScrollStep
                // converts each new Y into a delta, so the wheel can travel any number of rows.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                isScrollingPerformed = true;
                invalidate();
                return true;
            }
        });
        // With long press off, a press held still before dragging still reaches onScroll.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setVisibleItems(int count) {
        // Nothing is laid out again here. The new count is used at the next measure or draw,
        // including how many rows get built.
        visibleItems = count;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // The old adapter is detached first so its changes no longer reach this wheel. The
            // caches are then cleared so no view built by the previous adapter is reused.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel(true);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the given row. Animated, the wheel scrolls there the short way round (cyclic) and
     * passes the rows between; otherwise it jumps. notify tells whether the changing listeners
     * hear of this move.
     */
    public void setCurrentItem(int index, boolean animated, boolean notify) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Out-of-range targets wrap only when cyclic. With 10 rows, -1 becomes 9 and 12
            // becomes 2. Non-cyclic wheels ignore them.
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        if (animated) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                // This is the distance going round the other way. From row 1 to row 8 of 10, the
                // direct way is 7 but round is 1+10-8=3, so itemsToScroll becomes -3 and the wheel
                // passes 0 and 9.
                int shortest = Math.min(index, currentItem) + count - Math.max(index, currentItem);
                if (shortest < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? shortest : -shortest;
                }
            }
            // notifyScroll keeps this value until the scroll comes to rest in computeScrollStep or
            // a new touch begins.
            notifyScroll = notify;
            scroll(itemsToScroll);
        } else {
            // A jump drops any partial drag offset so the new row sits exactly at the centre.
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            if (notify) {
                notifyChangingListeners(old, currentItem);
            }
            invalidate();
        }
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        // Views are recycled rather than discarded, because only the positions shown change, not
        // the adapter.
        invalidateWheel(false);
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
    }

    /**
     * Colours of the shadows, from the wheel's edge towards its centre.
     */
    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[] { start, middle, end };
        // drawShadows rebuilds the gradients lazily, so nulling them makes the next draw use the
        // new colours.
        topShadow = null;
        bottomShadow = null;
        invalidate();
    }

    /**
     * @param resource drawable or colour resource laid under the rows
     */
    public void setWheelBackgroundColor(int resource) {
        setBackgroundResource(resource);
    }

    /**
     * @param resource drawable or colour resource drawn over the centre row
     */
    public void setWheelForegroundColor(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    /**
     * The layout holding the rows now built, in wheel order.
     */
    public ViewGroup getItemslayout() {
        // Null until the first measure or draw builds the layout.
        return itemsLayout;
    }

    /**
     * Keeps the item in step with the wheel: refresh and reset reach it from now on.
     */
    public void registerItem(WheelItem item) {
        // Duplicates are ignored, so each item is refreshed once per pass.
        if (!registeredItems.contains(item)) {
            registeredItems.add(item);
        }
    }

    /**
     * Vertical distance, in pixels, from the centre line of the wheel to the centre of the row
     * showing the given adapter position; rows above the centre give negative values.
     */
    public int getItemOffset(int position) {
        int distance = position - currentItem;
        int count = getItemsCount();
        if (isCyclic && count > 0) {
            // In cyclic mode the distance is taken the short way round. With 10 rows, current 1
            // and position 9, the distance 8 exceeds 5 and becomes -2, that is two rows above.
            distance = ((distance % count) + count) % count;
            if (distance > count / 2) {
                distance -= count;
            }
        }
        return distance * getItemHeight() + scrollingOffset;
    }

    /**
     * Brings every registered row up to date with the wheel's position.
     */
    public void refresh() {
        // doScroll calls this at every step, so registered items follow the wheel continuously.
        for (WheelItem item : registeredItems) {
            item.refresh();
        }
        invalidate();
    }

    /**
     * Stops a running scroll where it is; the rows keep their content.
     */
    public void stop() {
        scroller.forceFinished(true);
        isScrollingPerformed = false;
    }

    /**
     * Stops scrolling and clears every registered row.
     */
    public void reset() {
        scroller.forceFinished(true);
        isScrollingPerformed = false;
        // Unlike stop, the drag offset is zeroed so the rows return to rest position.
        scrollingOffset = 0;
        for (WheelItem item : registeredItems) {
            item.reset();
        }
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
    }

    private void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            recycledItems.clear();
            registeredItems.clear();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollingOffset = 0;
        } else if (itemsLayout != null) {
            recycleAll();
        }
        // When the data shrinks, currentItem is clamped to the last row, or to 0 when the adapter
        // is empty.
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    private void recycleAll() {
        // Always taking child 0 keeps recycledItems in the same order as the rows.
        while (itemsLayout.getChildCount() > 0) {
            recycledItems.add(itemsLayout.getChildAt(0));
            itemsLayout.removeViewAt(0);
        }
    }

    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (itemsLayout != null && itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
            if (itemHeight != 0) {
                return itemHeight;
            }
        }
        // This fallback, an even share of the height (250 px with 5 visible items gives 50), is
        // not cached. A later measured row therefore replaces it.
        return getHeight() / Math.max(1, visibleItems);
    }

    /**
     * Fills itemsLayout with the rows from currentItem - visibleItems/2 - 1 to
     * currentItem + visibleItems/2 + 1 (wrapped when cyclic, skipped when out of range).
     */
    private void buildViewForMeasuring() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            recycleAll();
        }
        int count = getItemsCount();
        // One extra row on each side means rows entering during a scroll already exist. With 5
        // visible and current 10, rows 7 to 13 are built.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view = getItemView(i, count);
            if (view == null) {
                // A skipped row before the current one moves firstItem past it, so firstItem
                // always names the first row actually added. drawItems relies on this to centre
                // currentItem.
                if (i < currentItem) {
                    firstItem = i + 1;
                }
                continue;
            }
            // A view returned by the adapter may still have another parent. It is detached because
            // a view can have only one parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            itemsLayout.addView(view);
        }
    }

    private View getItemView(int index, int count) {
        if (viewAdapter == null || count == 0) {
            return null;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return null;
            }
            index = ((index % count) + count) % count;
        }
        // The adapter may reuse or ignore this convertView.
        View convertView = recycledItems.isEmpty() ? null : recycledItems.remove(0);
        return viewAdapter.getItem(index, convertView, itemsLayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        buildViewForMeasuring();
        int itemsWidth = widthMode == MeasureSpec.UNSPECIFIED ? 0 : widthSize;
        // Rows are measured at the offered width when it is known, otherwise at their own width,
        // and always with unbounded height.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(itemsWidth, widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = 0;

        int width = widthMode == MeasureSpec.UNSPECIFIED ? itemsLayout.getMeasuredWidth() : widthSize;
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Without an exact height, the wheel asks for visibleItems rows plus padding. For
            // example, 5 rows of 40 px with 10 px padding on each side give 220, capped by an
            // AT_MOST limit.
            height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems();
    }

    private void layoutItems() {
        if (itemsLayout == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The rows are measured again at the final width minus horizontal padding, which may
        // differ from the width onMeasure used.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() > 0) {
            // Rows are rebuilt every frame so the window of views follows the currentItem changes
            // made by doScroll. The old views come back through recycledItems.
            buildViewForMeasuring();
            layoutItems();
            drawItems(canvas);
            drawCenterRect(canvas);
        }
        if (drawShadows) {
            drawShadows(canvas);
        }
        // The running scroll is advanced here, frame by frame. Each step requests another frame
        // until the wheel rests.
        if (computeScrollStep()) {
            invalidate();
        }
    }

    private void drawItems(Canvas canvas) {
        canvas.save();
        // top is how far to shift the rows up so the current row's centre meets the wheel's
        // centre. With firstItem 7, current 10, rows of 40 and height 200, top = 3*40 + (40-200)/2
        // = 40.
        int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
        canvas.translate(getPaddingLeft(), -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    private void drawCenterRect(Canvas canvas) {
        if (centerDrawable == null) {
            return;
        }
        int center = getHeight() / 2;
        int offset = getItemHeight() / 2;
        centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
        centerDrawable.draw(canvas);
    }

    private void drawShadows(Canvas canvas) {
        if (topShadow == null) {
            topShadow = new GradientDrawable(Orientation.TOP_BOTTOM, shadowColors);
            bottomShadow = new GradientDrawable(Orientation.BOTTOM_TOP, shadowColors);
        }
        // Each shadow covers one and a half rows at its edge, for example 60 px for rows of 40.
        int height = (int) (1.5 * getItemHeight());
        topShadow.setBounds(0, 0, getWidth(), height);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored when the wheel is disabled or empty.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        // After a plain drag the Scroller is already finished, so the snap to the nearest row
        // starts here. After a fling, the snap comes later from computeScrollStep.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    /**
     * Scrolls the rows by delta pixels, moving the current item as whole rows pass the centre.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight();
        if (height == 0) {
            return;
        }
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemCount = getItemsCount();
        int fixPos = scrollingOffset % height;
        // Remainders of up to half a row stay as offset. Past half a row, the next row becomes
        // current and the offset changes sign: with height 40, current 5 and offset 70, count
        // becomes 2, current 3 and offset -10.
        if (Math.abs(fixPos) <= height / 2) {
            fixPos = 0;
        }
        if (isCyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            // In cyclic mode the new position wraps. With 10 rows, current 0 dragged one row down
            // gives -1, which becomes 9.
            pos = ((pos % itemCount) + itemCount) % itemCount;
        } else {
            // Past either end, currentItem stops at the first or last row and the excess stays in
            // scrollingOffset. With current 1, height 40 and offset 120, current becomes 0 and the
            // offset 80, which justify later removes.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            if (notifyScroll) {
                notifyChangingListeners(old, currentItem);
            }
        }
        scrollingOffset = offset - count * height;
        // An offset above the view's height is folded with modulo. With height 200, an offset of
        // 450 becomes 250.
        if (scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
        refresh();
    }

    /**
     * Scrolls by the given number of rows; positive moves towards later rows.
     */
    private void scroll(int itemsToScroll) {
        scroller.forceFinished(true);
        lastScrollY = scrollingOffset;
        // distance is the absolute offset to end at, and the Scroller starts from the present
        // offset. For 2 rows of 40 with an offset of 10, the offset runs from 10 to -80 and a
        // partly dragged wheel still lands on a row.
        int distance = -itemsToScroll * getItemHeight();
        scroller.startScroll(0, lastScrollY, 0, distance - lastScrollY, SCROLL_DURATION);
        isScrollingPerformed = true;
        invalidate();
    }

    /**
     * Settles the rows on the nearest item after a scroll.
     */
    private void justify() {
        // Scrolls the leftover offset back to zero. Nothing happens while another scroll runs, and
        // offsets of one pixel or less are left for computeScrollStep to zero.
        if (scroller.isFinished() && Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION);
            isScrollingPerformed = true;
            invalidate();
        }
    }

    /**
     * One step of the running scroll.
     * @return whether the wheel is still moving
     */
    private boolean computeScrollStep() {
        if (!isScrollingPerformed) {
            return false;
        }
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // Being less than a pixel from the final Y counts as done, so the Scroller is stopped
            // there.
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                scroller.forceFinished(true);
            }
            return true;
        }
        // A leftover offset, such as a fling that ended between rows, starts a justify. The wheel
        // keeps moving until it rests on a row.
        if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
            justify();
            return true;
        }
        // At rest, the offset is cleared and notification is re-enabled for later drags.
        // Registered items get a final refresh.
        scrollingOffset = 0;
        isScrollingPerformed = false;
        notifyScroll = true;
        refresh();
        return false;
    }
}
