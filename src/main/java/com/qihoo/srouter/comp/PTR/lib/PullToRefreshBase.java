/*
 * Stacks a header and the refreshable view vertically, with a negative top padding hiding the
 * header above the top edge. onInterceptTouchEvent decides when a downward drag begins.
 * onTouchEvent then scrolls this layout by negative amounts to reveal the header and moves between
 * three states: pull, release and refreshing. A release in the release state switches to
 * refreshing, scrolls so the header stays shown and calls the listener. onRefreshComplete returns
 * to the pull state and scrolls back to 0, and updateHeader keeps the label and spinner in step
 * with the state.
 */
package com.qihoo.srouter.comp.PTR.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.qihoo.srouter.R;

/**
 * Wraps a scrollable view under a header that is pulled down from its top: pulled past the
 * header's height and released, it stays showing "refreshing" and tells the OnRefreshListener,
 * until onRefreshComplete slides it away again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Told when the user has pulled the view to refresh it.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * The only mode; getCurrentMode always returns it.
     */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;

    private static final int STATE_PULL_TO_REFRESH = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;

    /**
     * Finger travel is divided by this, so a 100 px pull scrolls the header 50 px.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Length in ms of the slide done by smoothScrollTo.
     */
    private static final int SCROLL_DURATION = 250;

    private final T refreshableView;
    private final LinearLayout headerLayout;
    private final TextView headerText;
    private final ProgressBar headerProgress;
    /**
     * Measured once in the constructor; a pull this far, after friction, reaches the release
     * state.
     */
    private int headerHeight;

    private boolean pullToRefreshEnabled = true;
    private boolean disableScrollingWhileRefreshing = true;
    private OnRefreshListener onRefreshListener;
    private int state = STATE_PULL_TO_REFRESH;

    private final int touchSlop;
    /**
     * Y of the touch that began the gesture; pullEvent measures the pull from it.
     */
    private float initialMotionY;
    private float lastMotionX;
    private float lastMotionY;
    /**
     * Set only in onInterceptTouchEvent, so onTouchEvent follows a pull only after an intercept
     * has claimed it.
     */
    private boolean isBeingDragged;
    private final Scroller scroller;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context, new DecelerateInterpolator());

        headerLayout = new LinearLayout(context);
        headerLayout.setGravity(Gravity.CENTER);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 12);
        headerLayout.setPadding(padding, padding, padding, padding);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        headerLayout.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setPadding(padding, 0, 0, 0);
        headerLayout.addView(headerText);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        refreshableView = createRefreshableView(context, attrs);
        // Zero height with weight 1 lets the refreshable view take all the height left below the
        // header.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        // Measured with no limits so its height is known before the first layout, for the padding
        // below.
        headerLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerLayout.getMeasuredHeight();
        // The header sits above the top edge until the view is pulled.
        setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
        updateHeader();
    }

    /**
     * Makes the view that is pulled.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the refreshable view shows its very top, so a pull down starts a refresh.
     */
    protected abstract boolean isReadyForPullDown();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        this.pullToRefreshEnabled = enabled;
    }

    /**
     * @param disable whether touches are kept from the refreshable view while refreshing
     */
    public void setDisableScrollingWhileRefreshing(boolean disable) {
        this.disableScrollingWhileRefreshing = disable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /**
     * The pull that started the current refresh: only pulling down is offered.
     */
    public final int getCurrentMode() {
        return MODE_PULL_DOWN_TO_REFRESH;
    }

    /**
     * Ends the refresh: the header slides away.
     */
    public final void onRefreshComplete() {
        // Does nothing when already in the pull state, so a second call starts no second slide.
        if (state != STATE_PULL_TO_REFRESH) {
            state = STATE_PULL_TO_REFRESH;
            updateHeader();
            smoothScrollTo(0);
        }
    }

    private void updateHeader() {
        switch (state) {
        case STATE_RELEASE_TO_REFRESH:
            headerProgress.setVisibility(GONE);
            headerText.setText(R.string.pull_to_refresh_release_label);
            break;
        case STATE_REFRESHING:
            headerProgress.setVisibility(VISIBLE);
            headerText.setText(R.string.pull_to_refresh_refreshing_label);
            break;
        default:
            headerProgress.setVisibility(GONE);
            headerText.setText(R.string.pull_to_refresh_pull_label);
            break;
        }
    }

    private void smoothScrollTo(int y) {
        // A slide that is still running is cut off, and the new one starts from the current
        // scroll.
        scroller.forceFinished(true);
        // Scroller takes a distance: from scrollY -80 to 0 it is 80.
        scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's next y and asks for another frame until the slide
        // ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullToRefreshEnabled) {
            return false;
        }
        // While refreshing, every touch is taken here, which keeps it from the refreshable view.
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a drag has begun, every later move is taken away from the child.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // Positions are recorded only when the view shows its top; otherwise the old values
            // remain.
            if (isReadyForPullDown()) {
                initialMotionY = lastMotionY = event.getY();
                lastMotionX = event.getX();
                isBeingDragged = false;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (isReadyForPullDown() && !isRefreshing()) {
                float dy = event.getY() - lastMotionY;
                float dx = Math.abs(event.getX() - lastMotionX);
                // A drag starts only when the finger has moved down by more than the touch slop
                // and by more than it moved sideways. A move up gives a negative dy and never
                // starts one.
                if (dy > touchSlop && dy > dx) {
                    lastMotionY = event.getY();
                    isBeingDragged = true;
                }
            }
            break;
        default:
            break;
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!pullToRefreshEnabled) {
            return false;
        }
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (isReadyForPullDown()) {
                initialMotionY = lastMotionY = event.getY();
                // Taking the down event keeps the later events of this gesture coming to this
                // view.
                return true;
            }
            return false;
        case MotionEvent.ACTION_MOVE:
            if (isBeingDragged) {
                lastMotionY = event.getY();
                pullEvent();
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (isBeingDragged) {
                isBeingDragged = false;
                // Releasing past the header's height starts the refresh; scrolling to
                // -headerHeight leaves the whole header showing while it runs.
                if (state == STATE_RELEASE_TO_REFRESH) {
                    state = STATE_REFRESHING;
                    updateHeader();
                    smoothScrollTo(-headerHeight);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else if (!isRefreshing()) {
                    smoothScrollTo(0);
                }
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Follows the finger, at half its pace, and flips the label at the header's height.
     */
    private void pullEvent() {
        // Only downward pulls count: from y 100 to 300 this is min(-200, 0) / 2 = -100, and a
        // finger above its start gives 0.
        int newScrollY = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
        scrollTo(0, newScrollY);
        // Reached only when touches are not blocked while refreshing; the header follows the
        // finger, but the state stays refreshing.
        if (isRefreshing()) {
            return;
        }
        // With headerHeight 80, a scroll of -100 gives 100 >= 80, so the release state.
        int newState = -newScrollY >= headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
        if (newState != state) {
            state = newState;
            updateHeader();
        }
    }
}
