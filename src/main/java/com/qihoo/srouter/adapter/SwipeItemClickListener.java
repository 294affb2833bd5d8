/*
 * Click handler bound to one row position in the devices list. When that list is a SwipeListView
 * that is not in the middle of a swipe, it toggles the item at the stored position. A list of any
 * other type ignores the click.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

import com.qihoo.srouter.comp.swipeListView.SwipeListView;

class SwipeItemClickListener implements View.OnClickListener {
    final DevicesAdapter adapter;
    final int position;

    SwipeItemClickListener(DevicesAdapter adapter, int position) {
        this.adapter =adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listView != null && adapter.listView instanceof SwipeListView) {
            SwipeListView swipeListView = (SwipeListView)adapter.listView;
            // Clicks that arrive while a swipe is in progress are ignored.
            if (!swipeListView.isSwiping()) {
                swipeListView.toggleItem(position);
            }
        }
    }
}
