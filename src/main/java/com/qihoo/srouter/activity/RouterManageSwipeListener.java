/*
 * Swipe-list listener for the router manager. A tap on the front view opens the tapped router,
 * unless its state is 0, which shows an offline hint instead. Opening an item's swipe sets the
 * item's right-hand image to level 1 and makes it unclickable; closing the swipe sets level 0 and
 * makes it clickable again.
 */
package com.qihoo.srouter.activity;

import android.widget.ImageView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.swipeListView.SwipeItemListener;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.ToastHelper;

class RouterManageSwipeListener extends SwipeItemListener {
    final RouterManageActivity activity;

    RouterManageSwipeListener(RouterManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickFrontView(int position) {
        super.onClickFrontView(position);
        RouterInfo routerInfo = (RouterInfo) activity.routerAdapter.getItem(position);
        if (routerInfo.getState() == 0) {
            ToastHelper.showBottomToast(activity.activity, R.string.manager_irouter_offline_tips);
        } else {
            // Clears the row's checked state before the router opens.
            activity.listView.setItemChecked(position, false);
            RouterManageActivity.openRouter(activity.activity, routerInfo);
        }
    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
        super.onDismiss(reverseSortedPositions);
    }

    @Override
    public void onOpened(int position, boolean toRight) {
        super.onOpened(position, toRight);

        // Only visible rows have child views, and getChildAt takes an index relative to the first
        // visible row. For example, position 7 with row 5 first visible is child 2.
        if (position >= activity.listView.getFirstVisiblePosition() && position <= activity.listView.getLastVisiblePosition()) {
            ImageView imageView = (ImageView) activity.listView.getChildAt(position - activity.listView.getFirstVisiblePosition())
                    .findViewById(R.id.id_item_right_drawable);
            imageView.setImageLevel(1);
            imageView.setClickable(false);
        }
    }

    @Override
    public void onClosed(int position, boolean fromRight) {
        super.onClosed(position, fromRight);

        // Uses the same visible-range check and index mapping as onOpened.
        if (position >= activity.listView.getFirstVisiblePosition() && position <= activity.listView.getLastVisiblePosition()) {
            ImageView imageView = (ImageView) activity.listView.getChildAt(position - activity.listView.getFirstVisiblePosition())
                    .findViewById(R.id.id_item_right_drawable);
            imageView.setImageLevel(0);
            imageView.setClickable(true);
        }
    }
}
