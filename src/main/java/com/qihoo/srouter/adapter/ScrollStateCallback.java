/*
 * Copies each reported scroll state into the adapter, where refreshCountdowns reads it to skip
 * ticks while flinging.
 */
package com.qihoo.srouter.adapter;

class ScrollStateCallback implements ScrollStateListener {
    final GuestDevicesAdapter adapter;

    ScrollStateCallback(GuestDevicesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollState(int scrollState) {
        adapter.scrollState = scrollState;
    }
}
