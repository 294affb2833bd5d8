/*
 * Receives list scroll-state changes passed on by OnListScrollListenerWrapper.
 */
package com.qihoo.srouter.adapter;

public interface ScrollListenerAdpter {
    void setListViewScrollState(int scrollState);
}
