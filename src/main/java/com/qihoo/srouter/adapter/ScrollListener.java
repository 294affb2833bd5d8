/*
 * Hands the listener to LoadMoreScrollListener and leaves onReachBottom empty, so nothing more
 * loads at the bottom.
 */
package com.qihoo.srouter.adapter;

class ScrollListener extends LoadMoreScrollListener {
    final GuestDevicesAdapter adapter;

    ScrollListener(GuestDevicesAdapter adapter, ScrollStateListener listener) {
        super(listener);
        this.adapter = adapter;
    }

    @Override
    protected void onReachBottom() {

    }
}
