/*
 * Triggers paging for a list: onScroll records whether fewer than eight rows remain after the
 * visible window, and onScrollStateChanged passes each state to an optional adapter, then calls
 * loadNextPage when scrolling stops near the end.
 */
package com.qihoo.srouter.adapter;

import android.widget.AbsListView;

public abstract class OnListScrollListenerWrapper implements AbsListView.OnScrollListener {
    private static final int NEAR_BOTTOM_COUNTS = 8;

    private boolean isNearLastRow = false;
    private ScrollListenerAdpter mAdapter;

    public OnListScrollListenerWrapper() {
    }

    public OnListScrollListenerWrapper(ScrollListenerAdpter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 10, visible 5 and total 22 gives 22 < 23, so the list is near its end; a
        // total of 23 is not.
        if (totalItemCount < firstVisibleItem + visibleItemCount + NEAR_BOTTOM_COUNTS) {
            isNearLastRow = true;
        } else {
            isNearLastRow = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mAdapter != null) {
            mAdapter.setListViewScrollState(scrollState);
        }
        if (isNearLastRow && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
            loadNextPage();
        }
    }

    protected abstract void loadNextPage();

    public void setAdapter(ScrollListenerAdpter adpter) {
        this.mAdapter = adpter;
    }

}
