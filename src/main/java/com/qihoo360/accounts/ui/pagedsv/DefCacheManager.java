/*
 * Controls the drawing caches of a paged ViewGroup's child pages by index, some calls acting at
 * once and others through messages posted to a Handler. Callers can enable or disable one page's
 * cache, clear all caches now or after a delay, or build every page's cache one by one. The build
 * flag and the pending messages are the shared state that later calls cancel or check. Subclasses
 * change each step through the protected hooks.
 */
package com.qihoo360.accounts.ui.pagedsv;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.accounts.ui.pagedsv.PagedScrollView.ICacheManager;

public class DefCacheManager implements ICacheManager {

    private static final String TAG = "ACCOUNT.DefCacheManager";

    private static final boolean DEBUG_PERFORMACE = false;

    private static final int MESSAGE_CLEAR_CACHE = 1;
    private static final int MESSAGE_BUILD_PAGE = 2;

    /**
     * Any enable, disable, build request or new clear within these 5000 ms removes the pending
     * clear.
     */
    private static final long CLEAR_CACHE_DELAY = 5000;
    /**
     * The first page build waits 150 ms, and each next page follows 10 ms after the previous one.
     */
    private static final long BUILD_PAGE_FIRST_DELAY = 150;
    private static final long BUILD_PAGE_NEXT_DELAY = 10;

    final ViewGroup mPagedView;

    /**
     * The handler checks this before posting the next page, and cancelBuildAll clears it to stop
     * the chain.
     */
    boolean mBuildPages = false;

    public DefCacheManager(ViewGroup pagedView) {
        mPagedView = pagedView;
    }

    /**
     * The no-argument constructor binds to the looper of the thread that creates this object, so
     * deferred work runs there.
     */
    final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CLEAR_CACHE:
                    doClearAllCache(false, true);
                    break;
                case MESSAGE_BUILD_PAGE:
                    doBuildPage(msg.arg1);
                    // One message per page: with three children and no cancel, pages 0, 1 and 2
                    // are built about 150, 160 and 170 ms after the request. The child count is
                    // read again at each step.
                    if (mBuildPages && msg.arg1 + 1 < mPagedView.getChildCount()) {
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MESSAGE_BUILD_PAGE, msg.arg1 + 1,
                                        0), BUILD_PAGE_NEXT_DELAY);
                    }
                    break;
            }
        }

    };

    @Override
    public void clearAllCache(boolean immediate, boolean force) {
        // Dropping the pending clear first makes repeated delayed calls restart the wait rather
        // than stack.
        mHandler.removeMessages(MESSAGE_CLEAR_CACHE);
        if (immediate) {
            doClearAllCache(true, force);
        } else {
            mHandler.sendEmptyMessageDelayed(MESSAGE_CLEAR_CACHE, CLEAR_CACHE_DELAY);
        }
    }

    @Override
    public void enablePageCache(int id) {
        mHandler.removeMessages(MESSAGE_CLEAR_CACHE);
        // getChildAt gives null for an index out of range, so such ids are ignored.
        final View child = mPagedView.getChildAt(id);
        if (child != null) {
            onEnablePageCache(id, child);
        }
    }

    @Override
    public void disablePageCache(int id) {
        mHandler.removeMessages(MESSAGE_CLEAR_CACHE);
        final View child = mPagedView.getChildAt(id);
        if (child != null) {
            onDisablePageCache(id, child);
        }
    }

    @Override
    public void requestBuildAll() {
        mHandler.removeMessages(MESSAGE_CLEAR_CACHE);
        mBuildPages = true;
        // Removing queued builds makes a repeated request restart from page 0 instead of running
        // two chains.
        mHandler.removeMessages(MESSAGE_BUILD_PAGE);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_BUILD_PAGE, 0, 0),
                BUILD_PAGE_FIRST_DELAY);
    }

    @Override
    public void cancelBuildAll() {
        mBuildPages = false;
        mHandler.removeMessages(MESSAGE_BUILD_PAGE);
    }

    final void doClearAllCache(boolean immediate, boolean force) {
        // Without a measured width no page index can be computed, so nothing changes.
        final int w = mPagedView.getMeasuredWidth();
        if (w > 0) {
            if (!canSkipCleanAll(force)) {
                // Width 480 and scrollX 1000 give page 2; a deferred clear keeps only that page
                // cached, while an immediate one disables it too.
                final int current = mPagedView.getScrollX() / w;
                final int count = mPagedView.getChildCount();
                for (int i = 0; i < count; i++) {
                    final View child = mPagedView.getChildAt(i);
                    if (child != null) {
                        if (i == current && !immediate) {
                            onEnablePageCache(i, child);
                        } else {
                            onDisablePageCache(i, child);
                        }
                    }
                }
            }
        }
    }

    final void doBuildPage(int i) {
        final View child = mPagedView.getChildAt(i);
        if (child != null) {
            onBuildPageCache(i, child);
        }
    }

    /**
     * Subclasses may return true to leave caches as they are; this default never skips.
     */
    protected boolean canSkipCleanAll(boolean force) {
        return false;
    }

    protected void onEnablePageCache(int i, View child) {
        if (!child.isDrawingCacheEnabled()) {
            child.setDrawingCacheEnabled(true);
        }
    }

    protected void onDisablePageCache(int i, View child) {
        if (child.isDrawingCacheEnabled()) {
            child.setDrawingCacheEnabled(false);
        }
    }

    protected void onBuildPageCache(int i, View child) {
        child.getDrawingCache(true);
    }

}
