/*
 * Receives each scroll state change forwarded by LoadMoreScrollListener.
 */
package com.qihoo.srouter.adapter;

public interface ScrollStateListener {
    public void onScrollState(int scrollState);
}
