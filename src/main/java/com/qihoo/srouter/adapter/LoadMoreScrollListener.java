/*
 * Tracks in onScroll whether the list is within eight items of its end, and calls onReachBottom
 * when scrolling stops there; every scroll state change is also forwarded to the optional
 * ScrollStateListener.
 */
package com.qihoo.srouter.adapter;

import android.widget.AbsListView;

public abstract class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    private boolean atBottom = false;
    private ScrollStateListener listener;

    public LoadMoreScrollListener(ScrollStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Near the end once fewer than 8 items remain below the visible ones
        if (totalItemCount < firstVisibleItem + visibleItemCount + 8) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (listener != null) {
            listener.onScrollState(scrollState);
        }

        // Fires once scrolling stops, not per scroll frame; e.g. 30 items, first 15, 10 visible:
        // 30 < 33, so atBottom is true.
        if (atBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            onReachBottom();
        }
    }

    abstract protected void onReachBottom();
}
