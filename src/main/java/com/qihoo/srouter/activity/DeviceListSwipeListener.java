/*
 * Reacts to swipe events on the device list rows. Opening a row turns its arrow down and makes the
 * arrow and signal area unclickable; closing a row restores the up arrow and the clickability. The
 * adapter's selected position follows the open row and is reset to -1 on close. Start-open and
 * dismiss events are only logged, and the click and move events pass to the base class.
 */
package com.qihoo.srouter.activity;

import android.view.View;
import android.widget.ImageView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.swipeListView.SwipeItemListener;
import com.qihoo.srouter.util.Logger;

import java.util.Arrays;

class DeviceListSwipeListener extends SwipeItemListener {
    final DeviceListActivity activity;

    DeviceListSwipeListener(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartOpen(int position, int action, boolean right) {
        Logger.debug("DeviceListActivity", "onStartOpen position = " + position);
    }

    @Override
    public void onClickFrontView(int position) {
        super.onClickFrontView(position);
    }

    @Override
    public void onClickBackView(int position) {
        super.onClickBackView(position);
    }

    @Override
    public void onMove(int position, float x) {
        super.onMove(position, x);
    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
        Logger.debug(
                "DeviceListActivity",
                "is device list positon reverseSortedPositions = "
                        + Arrays.toString(reverseSortedPositions));
    }

    @Override
    public void onOpened(int position, boolean toRight) {
        super.onOpened(position, toRight);

        // getChildAt counts only attached children, so the adapter position is converted: position
        // 7 with first visible 5 is child 2. Rows off screen are skipped here, but the selected
        // position is still set.
        if (position >= activity.swipeListView.getFirstVisiblePosition()
                && position <= activity.swipeListView.getLastVisiblePosition()) {
            View opened =
                    activity.swipeListView.getChildAt(position - activity.swipeListView.getFirstVisiblePosition());
            ImageView arrow = (ImageView) opened.findViewById(R.id.id_device_arrow);
            View signal = opened.findViewById(R.id.id_signal_layout);

            // Each lookup may return null if the row layout lacks that view, so both are checked
            // before use.
            if (arrow != null) {
                arrow.setImageResource(R.drawable.ic_new_device_arrow_down);
                arrow.setClickable(false);
            }
            if (signal != null) {
                signal.setClickable(false);
            }
        }
        activity.deviceAdapter.setSelectedPosition(position);

        Logger.debug(
                "DeviceListActivity",
                "onOpened position = " + position);
    }

    @Override
    public void onClosed(int position, boolean toRight) {
        super.onClosed(position, toRight);

        // The same visible-range check and index conversion as in onOpened.
        if (position >= activity.swipeListView.getFirstVisiblePosition()
                && position <= activity.swipeListView.getLastVisiblePosition()) {
            View opened =
                    activity.swipeListView.getChildAt(position - activity.swipeListView.getFirstVisiblePosition());
            ImageView arrow = (ImageView) opened.findViewById(R.id.id_device_arrow);
            View signal = opened.findViewById(R.id.id_signal_layout);
            if (arrow != null) {
                arrow.setImageResource(R.drawable.ic_new_device_arrow_up);

                arrow.setClickable(true);
            }
            if (signal != null) {
                signal.setClickable(true);
            }
        }
        // -1 is set whatever position closed.
        activity.deviceAdapter.setSelectedPosition(-1);

        Logger.debug("DeviceListActivity", "onClosed position = " + position);
    }
}
