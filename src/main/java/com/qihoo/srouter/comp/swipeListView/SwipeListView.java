/*
 * Both onInterceptTouchEvent and onTouchEvent pass a down to onDown, which records the touched
 * row's front view, restarts the velocity tracker and posts the long-press open. Once a move goes
 * sideways past touchSlop, checkStartSwipe takes the gesture from ListView by sending it a cancel,
 * moves follow the finger through getSwipeX, and finishSwipe settles the row open or closed by
 * distance or fling speed. openedItems, keyed by adapter position without headers, is the one
 * record of open rows; layoutChildren copies it onto recycled row views, and animatingViews keeps
 * layout and new touches off rows still sliding.
 */
package com.qihoo.srouter.comp.swipeListView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.qihoo.srouter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ListView whose rows slide open sideways. Each row holds a front view (id swipelist_frontview)
 * over its back view; swiping, or openItem / toggleItem, moves the front view aside to reveal the
 * back one. At most one row is open at a time.
 */
public class SwipeListView extends ListView {

    /**
     * Returned by a listener's onChangeSwipeMode to fall back to swipeMode.
     */
    public static final int SWIPE_MODE_DEFAULT = -1;
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;

    public static final int SWIPE_ACTION_REVEAL = 0;

    private int swipeMode = SWIPE_MODE_BOTH;
    private int swipeActionLeft = SWIPE_ACTION_REVEAL;
    /** Width of the front view left showing when a row is open. */
    private float offsetLeft;
    private long animationTime;
    private final long configShortAnimationTime;
    private boolean swipeOpenOnLongPress = true;
    private ISwipeListOffset swipeListOffset;
    private SwipeListViewListener listener;

    /** Open rows, by position, with whether each opened to the right. */
    private final Map<Integer, Boolean> openedItems = new HashMap<Integer, Boolean>();
    /**
     * Front views whose slide has not ended; onDown, layoutChildren and isSwiping consult it.
     */
    private final Set<View> animatingViews = new HashSet<View>();

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    /**
     * Adapter position of the touched row, or INVALID_POSITION when the touch is not on a
     * swipeable row.
     */
    private int downPosition = INVALID_POSITION;
    private View downFrontView;
    private boolean swiping;
    /**
     * Direction of the current swipe; for an open row, the side it opened to.
     */
    private boolean swipingRight;
    private final Runnable longPressOpen = new Runnable() {
        @Override
        public void run() {
            // Fires only when no swipe began and the row is still closed.
            if (!swiping && downPosition != INVALID_POSITION && !openedItems.containsKey(downPosition)) {
                openItem(downPosition);
            }
        }
    };

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        // Sixteen times the system minimum, so only a fast flick toggles a row by speed alone.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        configShortAnimationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        animationTime = configShortAnimationTime;
    }

    /**
     * @param swipeMode one of SWIPE_MODE_NONE, SWIPE_MODE_BOTH, SWIPE_MODE_RIGHT, SWIPE_MODE_LEFT
     */
    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    /**
     * @param swipeActionLeft SWIPE_ACTION_REVEAL lets a left swipe reveal the back view; any
     *            other action turns left swipes off
     */
    public void setSwipeActionLeft(int swipeActionLeft) {
        this.swipeActionLeft = swipeActionLeft;
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    /**
     * @param animationTime open and close time in ms; 0 or less uses the system's short time
     */
    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime > 0 ? animationTime : configShortAnimationTime;
    }

    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        this.swipeOpenOnLongPress = swipeOpenOnLongPress;
    }

    /**
     * Gives per-row open widths; a row whose offset is negative uses offsetLeft.
     */
    public void setSwipeListOffset(ISwipeListOffset swipeListOffset) {
        this.swipeListOffset = swipeListOffset;
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Whether a row is being dragged or is still sliding.
     */
    public boolean isSwiping() {
        return swiping || !animatingViews.isEmpty();
    }

    public void openItem(int position) {
        if (!openedItems.containsKey(position)) {
            // Only SWIPE_MODE_RIGHT opens to the right; every other mode opens to the left.
            boolean toRight = getSwipeMode(position) == SWIPE_MODE_RIGHT;
            if (listener != null) {
                listener.onStartOpen(position, SWIPE_ACTION_REVEAL, toRight);
            }
            open(position, toRight);
        }
    }

    public void toggleItem(int position) {
        if (openedItems.containsKey(position)) {
            closeItem(position);
        } else {
            openItem(position);
        }
    }

    /**
     * Brings the row into view and slides it open, or closed when it is open.
     */
    public void swipeItem(int position) {
        // Headers are counted for scrolling, as positions here exclude them.
        smoothScrollToPosition(position + getHeaderViewsCount());
        toggleItem(position);
    }

    public void closeOpenedItems() {
        // Iterates a copy, because closeItem removes entries from openedItems.
        for (Integer position : new ArrayList<Integer>(openedItems.keySet())) {
            closeItem(position);
        }
    }

    /**
     * Sets a row's state at once, for an adapter binding the row view for the position.
     */
    public void setItemOpened(View view, boolean opened, int position) {
        if (opened) {
            // Keeps a side already recorded; a position not yet open is taken as opened to the
            // left.
            boolean toRight = Boolean.TRUE.equals(openedItems.get(position));
            openedItems.put(position, toRight);
            View front = view.findViewById(R.id.swipelist_frontview);
            if (front != null) {
                // Before layout the front view's width is 0, so the list's width is used.
                front.setTranslationX(getOpenedX(position, front.getWidth() > 0 ? front.getWidth() : getWidth(), toRight));
            }
        } else {
            openedItems.remove(position);
            View front = view.findViewById(R.id.swipelist_frontview);
            if (front != null) {
                front.setTranslationX(0);
            }
        }
    }

    /**
     * The adapter's row at position is gone: open rows after it move up by one.
     */
    public void onItemRemoved(int position) {
        // Open rows at 2 and 5 with row 3 removed become 2 and 4; an entry for the removed
        // position itself is dropped.
        Map<Integer, Boolean> moved = new HashMap<Integer, Boolean>();
        for (Map.Entry<Integer, Boolean> entry : openedItems.entrySet()) {
            int p = entry.getKey();
            if (p < position) {
                moved.put(p, entry.getValue());
            } else if (p > position) {
                moved.put(p - 1, entry.getValue());
            }
        }
        openedItems.clear();
        openedItems.putAll(moved);
        if (listener != null) {
            listener.onDismiss(new int[] { position });
        }
    }

    private int getSwipeMode(int position) {
        int mode = listener != null ? listener.onChangeSwipeMode(position) : SWIPE_MODE_DEFAULT;
        return mode == SWIPE_MODE_DEFAULT ? swipeMode : mode;
    }

    /**
     * Translation of the front view of an open row.
     */
    private float getOpenedX(int position, int width, boolean toRight) {
        // Width 1000 and offset 200 give 800 to the right or -800 to the left; a negative offset
        // from the provider falls back to offsetLeft.
        float offset = swipeListOffset != null ? swipeListOffset.getItemLeftOffset(position) : -1;
        if (offset < 0) {
            offset = offsetLeft;
        }
        float distance = width - offset;
        return toRight ? distance : -distance;
    }

    private View getFrontView(int position) {
        // Adapter position plus headers less the first visible position is the child index; null
        // when the row is off screen.
        View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        return row != null ? row.findViewById(R.id.swipelist_frontview) : null;
    }

    private void open(int position, boolean toRight) {
        // Other rows close first, so at most one stays open.
        for (Integer other : new ArrayList<Integer>(openedItems.keySet())) {
            if (other != position) {
                closeItem(other);
            }
        }
        // Recorded before the slide so layout and touches already treat the row as open.
        openedItems.put(position, toRight);
        View front = getFrontView(position);
        if (front != null) {
            animateFront(front, getOpenedX(position, front.getWidth(), toRight), position, true, toRight, true);
        } else if (listener != null) {
            listener.onOpened(position, toRight);
        }
    }

    private void closeItem(int position) {
        // remove returns the side the row opened to, or null when it was not open.
        Boolean wasRight = openedItems.remove(position);
        if (wasRight == null) {
            return;
        }
        if (listener != null) {
            listener.onStartClose(position, wasRight);
        }
        View front = getFrontView(position);
        if (front != null) {
            animateFront(front, 0, position, false, wasRight, true);
        } else if (listener != null) {
            listener.onClosed(position, wasRight);
        }
    }

    private void animateFront(final View front, float toX, final int position, final boolean opened,
            final boolean right, final boolean notify) {
        animatingViews.add(front);
        front.animate().translationX(toX).setDuration(animationTime).setListener(new AnimatorListenerAdapter() {
            // Lets the end handling run only once, even if the callback comes again.
            private boolean done;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (done) {
                    return;
                }
                done = true;
                // Taking the view out lets layoutChildren and onDown handle it again.
                animatingViews.remove(front);
                if (notify && listener != null) {
                    if (opened) {
                        listener.onOpened(position, right);
                    } else {
                        listener.onClosed(position, right);
                    }
                }
            }
        });
    }

    /**
     * Keeps recycled row views in the state of the position they now show.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Adapter position of the first child, so child i shows position first + i.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        for (int i = 0; i < getChildCount(); i++) {
            View front = getChildAt(i).findViewById(R.id.swipelist_frontview);
            // Rows still sliding and the row under the finger keep their own translation, or they
            // would jump.
            if (front == null || animatingViews.contains(front) || (swiping && front == downFrontView)) {
                continue;
            }
            int position = first + i;
            Boolean right = openedItems.get(position);
            // Closed rows are set to 0, undoing any translation the recycled view kept from
            // another position.
            front.setTranslationX(right == null ? 0 : getOpenedX(position, front.getWidth(), right));
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        int itemPosition = position - getHeaderViewsCount();
        if (listener != null && itemPosition >= 0) {
            View front = view.findViewById(R.id.swipelist_frontview);
            // A down outside the front view's translated horizontal bounds landed on the uncovered
            // back view.
            if (front != null && (downX < front.getLeft() + front.getTranslationX()
                    || downX > front.getRight() + front.getTranslationX())) {
                listener.onClickBackView(itemPosition);
            } else {
                listener.onClickFrontView(itemPosition);
            }
        }
        // The ListView's own click handling runs either way.
        return super.performItemClick(view, position, id);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A down reaches this method before any child handles it, so the touch is recorded
            // even when a row's child takes the gesture.
            onDown(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            if (!swiping && checkStartSwipe(ev)) {
                // Returning true takes the rest of the gesture from the child, so it comes to
                // onTouchEvent.
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            removeCallbacks(longPressOpen);
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // onDown may already have run for this down in onInterceptTouchEvent; it resets all touch
        // state, so a second run gives the same result.
        if (action == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        }
        if (velocityTracker != null) {
            // Every event feeds the tracker, which finishSwipe reads for the fling speed.
            velocityTracker.addMovement(ev);
        }
        if (!swiping && action == MotionEvent.ACTION_MOVE) {
            checkStartSwipe(ev);
        }
        if (!swiping) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(longPressOpen);
            }
            // Without a swipe, scrolling and clicks stay with ListView.
            return super.onTouchEvent(ev);
        }
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            float x = getSwipeX(ev.getX() - downX);
            downFrontView.setTranslationX(x);
            if (listener != null) {
                listener.onMove(downPosition, x);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            finishSwipe(ev, action == MotionEvent.ACTION_UP);
            return true;
        default:
            return true;
        }
    }

    private void onDown(MotionEvent ev) {
        removeCallbacks(longPressOpen);
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        int listPosition = pointToPosition((int) downX, (int) downY);
        downPosition = INVALID_POSITION;
        downFrontView = null;
        if (listPosition != INVALID_POSITION && isEnabled() && getAdapter() != null) {
            int position = listPosition - getHeaderViewsCount();
            // Header and footer rows are excluded, so they never swipe.
            if (position >= 0 && listPosition < getCount() - getFooterViewsCount()) {
                View front = getChildAt(listPosition - getFirstVisiblePosition())
                        .findViewById(R.id.swipelist_frontview);
                if (front != null && !animatingViews.contains(front)) {
                    downPosition = position;
                    downFrontView = front;
                }
            }
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        if (swipeOpenOnLongPress && downPosition != INVALID_POSITION) {
            postDelayed(longPressOpen, ViewConfiguration.getLongPressTimeout());
        }
    }

    /**
     * Starts a swipe of the touched row when the move is sideways and the row may go that way.
     */
    private boolean checkStartSwipe(MotionEvent ev) {
        if (downPosition == INVALID_POSITION) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A swipe needs a sideways move past touchSlop that is larger than the vertical one; a
        // vertical move past touchSlop means scrolling and drops the long-press open.
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            if (Math.abs(dy) > touchSlop) {
                removeCallbacks(longPressOpen);
            }
            return false;
        }
        Boolean openedRight = openedItems.get(downPosition);
        boolean right;
        if (openedRight != null) {
            // An open row can only slide back.
            right = openedRight;
            if (right == dx > 0) {
                return false;
            }
        } else {
            right = dx > 0;
            int mode = getSwipeMode(downPosition);
            boolean allowed = mode == SWIPE_MODE_BOTH
                    || (mode == SWIPE_MODE_RIGHT && right)
                    || (mode == SWIPE_MODE_LEFT && !right);
            // Left swipes also need the left action to be SWIPE_ACTION_REVEAL.
            if (!allowed || (!right && swipeActionLeft != SWIPE_ACTION_REVEAL)) {
                return false;
            }
        }
        removeCallbacks(longPressOpen);
        swiping = true;
        swipingRight = right;
        // Restarting from the current x stops the front view jumping by the slop distance.
        downX = ev.getX();
        requestDisallowInterceptTouchEvent(true);
        if (listener != null) {
            if (openedRight != null) {
                listener.onStartClose(downPosition, right);
            } else {
                listener.onStartOpen(downPosition, SWIPE_ACTION_REVEAL, right);
            }
        }
        // A copy with ACTION_CANCEL makes ListView drop its press and scroll tracking for this
        // gesture.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    /**
     * Translation of the dragged front view for a drag of dx, kept between closed and open.
     */
    private float getSwipeX(float dx) {
        float openedX = getOpenedX(downPosition, downFrontView.getWidth(), swipingRight);
        // An open row's drag starts from its open position.
        float start = openedItems.containsKey(downPosition) ? openedX : 0;
        float x = start + dx;
        // Clamped between 0 and openedX whatever its sign: with openedX -800 and the row closed,
        // dx -900 gives -800 and dx 50 gives 0.
        return Math.max(Math.min(x, Math.max(0, openedX)), Math.min(0, openedX));
    }

    private void finishSwipe(MotionEvent ev, boolean up) {
        swiping = false;
        boolean wasOpened = openedItems.containsKey(downPosition);
        float openedX = getOpenedX(downPosition, downFrontView.getWidth(), swipingRight);
        float x = downFrontView.getTranslationX();
        boolean toggle = false;
        // On a cancel, up is false and toggle stays false, so the row slides back to where it was.
        if (up) {
            // Units of 1000 give pixels per second, capped at the system maximum fling speed.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            float velocityX = velocityTracker.getXVelocity();
            float moved = Math.abs(x - (wasOpened ? openedX : 0));
            // An open row must fling away from its side, a closed row towards it.
            boolean towardsTarget = wasOpened ? (velocityX > 0) != swipingRight : (velocityX > 0) == swipingRight;
            // Either past half the open distance or a fast fling the right way: with openedX -800,
            // moving 450 px toggles by distance alone.
            toggle = moved > Math.abs(openedX) / 2
                    || (Math.abs(velocityX) >= minFlingVelocity && towardsTarget);
        }
        if (!toggle) {
            // Back to where the row was, without events.
            animateFront(downFrontView, wasOpened ? openedX : 0, downPosition, wasOpened, swipingRight, false);
        } else if (wasOpened) {
            // onStartClose was already sent when the swipe started, so the entry is dropped here
            // without closeItem.
            openedItems.remove(downPosition);
            animateFront(downFrontView, 0, downPosition, false, swipingRight, true);
        } else {
            // onStartOpen was already sent; open closes any other open row and animates this one.
            open(downPosition, swipingRight);
        }
        velocityTracker.recycle();
        velocityTracker = null;
    }
}
