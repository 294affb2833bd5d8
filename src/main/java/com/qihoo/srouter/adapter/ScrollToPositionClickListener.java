/*
 * Swipes the captured row only when the adapter's list is a SwipeListView and no swipe is in
 * progress. A tap during a swipe is ignored.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

import com.qihoo.srouter.comp.swipeListView.SwipeListView;

class ScrollToPositionClickListener implements View.OnClickListener {
    final DevicesAdapter adapter;
    final int position;

    ScrollToPositionClickListener(final DevicesAdapter a, final int p) {
        adapter = a;
        position = p;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listView != null && adapter.listView instanceof SwipeListView) {
            final SwipeListView swipeListView = (SwipeListView) adapter.listView;
            if (!swipeListView.isSwiping()) {
                swipeListView.swipeItem(position);
            }
        }
    }
}
