// Stands in for the accounts SDK's com.qihoo360.accounts.ui.pagedsv.PagedScrollView (outside
// code, not in the first commit): a horizontal scroller whose children are pages one view wide.
// A PagedEffect transforms the pages left and right of the one in view while they slide in (its
// time is the shown part of the page, 0 to 1); an ICacheManager (DefCacheManager) keeps the
// pages' drawing caches while a scroll runs and clears them once it settles.
package com.qihoo360.accounts.ui.pagedsv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Scroller;

public class PagedScrollView extends ViewGroup {

    public interface PagedEffect {
        void applyLeft(float interpolatedTime, int width, int height, Transformation transformation);

        void applyRight(float interpolatedTime, int width, int height, Transformation transformation);
    }

    public interface ICacheManager {
        void clearAllCache(boolean immediate, boolean force);

        void enablePageCache(int id);

        void disablePageCache(int id);

        void requestBuildAll();

        void cancelBuildAll();
    }

    private final Scroller mScroller;
    private PagedEffect mEffect;
    private ICacheManager mCacheManager;
    private VelocityTracker mVelocity;
    private float mLastX;
    private int mCurrentPage;

    public PagedScrollView(Context context) {
        this(context, null);
    }

    public PagedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        setStaticTransformationsEnabled(true);
        mCacheManager = new DefCacheManager(this);
    }

    public void setPagedEffect(PagedEffect effect) {
        mEffect = effect;
        invalidate();
    }

    public void setCacheManager(ICacheManager manager) {
        mCacheManager = manager;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void snapToPage(int page) {
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        mCurrentPage = page;
        if (mCacheManager != null) {
            mCacheManager.enablePageCache(page);
        }
        mScroller.startScroll(getScrollX(), 0, page * getWidth() - getScrollX(), 0, 300);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(mCurrentPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastX) > 8;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                scrollTo((int) Math.max(0, Math.min(max, getScrollX() + mLastX - ev.getX())), 0);
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocity.computeCurrentVelocity(1000);
                float v = mVelocity.getXVelocity();
                int page = getWidth() == 0 ? 0 : (getScrollX() + getWidth() / 2) / getWidth();
                snapToPage(v > 600 ? page - 1 : v < -600 ? page + 1 : page);
                mVelocity.recycle();
                mVelocity = null;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        } else if (mCacheManager != null && getWidth() > 0 && getScrollX() == mCurrentPage * getWidth()) {
            mCacheManager.clearAllCache(false, false);
        }
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int width = getWidth();
        if (mEffect == null || width == 0) {
            return false;
        }
        t.clear();
        int offset = child.getLeft() - getScrollX();
        float shown = 1.0f - Math.abs(offset) / (float) width;
        if (offset < 0 && shown > 0) {
            mEffect.applyLeft(shown, width, getHeight(), t);
        } else if (offset > 0 && shown > 0) {
            mEffect.applyRight(shown, width, getHeight(), t);
        }
        return true;
    }
}
