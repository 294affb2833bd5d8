/*
 * On click, opens the swipe row at the captured position when the owner's list view is a
 * SwipeListView that is not already swiping; a null or other list view makes the click do nothing.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

import com.qihoo.srouter.comp.swipeListView.SwipeListView;

class SwipeDeleteClickListener implements View.OnClickListener {
    final BindRouterAdapter owner;
    final int position;

    SwipeDeleteClickListener(BindRouterAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.listView != null) {
            if (owner.listView instanceof SwipeListView) {
                SwipeListView listView = (SwipeListView) owner.listView;
                if (!listView.isSwiping()) {
                    listView.openItem(position);
                }
            }
        }
    }
}
