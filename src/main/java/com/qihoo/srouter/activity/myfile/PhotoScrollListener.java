/*
 * Preloads thumbnails beyond the visible part of the photo grid once scrolling stops. Each
 * scroll-state change compares the first visible position with the previous one to record the
 * direction. When the grid goes idle, up to 12 items in that direction are passed to the
 * activity's preloadImages. The target size is measured lazily from the first grid cell.
 */
package com.qihoo.srouter.activity.myfile;

import android.view.View;
import android.widget.AbsListView;

import com.qihoo.srouter.R;

class PhotoScrollListener implements AbsListView.OnScrollListener {
    final UploadFileActivity activity;
    /**
     * Defaults to false, so an idle event without any position change preloads below the visible
     * items.
     */
    private boolean scrollingUp;
    private int lastFirstVisibleItem;
    private com.nostra13.universalimageloader.core.assist.ImageSize thumbSize;
    
    PhotoScrollListener(UploadFileActivity activity) {
        this.activity = activity;
        thumbSize = null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int firstVisibleItem = view.getFirstVisiblePosition();
        // An unchanged position keeps the previous direction.
        if (firstVisibleItem > lastFirstVisibleItem) {
            scrollingUp = false;
        } else if (firstVisibleItem < lastFirstVisibleItem) {
            scrollingUp = true;
        }
        lastFirstVisibleItem = firstVisibleItem;
        // Preloading happens only on SCROLL_STATE_IDLE, so fling and touch-scroll states only
        // update the direction.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (activity.gridAdapter == null || activity.gridAdapter.getCount() <= 0) {
                return;
            }
            // The size is unknown until a cell has been laid out; if measuring still fails, this
            // idle event is skipped and a later one tries again.
            if (thumbSize == null) {
                measureThumbSize();
                if (thumbSize == null) {
                    return;
                }
            }
            // preload up to 12 thumbnails in the scroll direction
            if (scrollingUp) {
                int first = view.getFirstVisiblePosition();
                // Example: first visible 20 gives start 8, so preloadImages(8, 20) covers the 12
                // items above; first visible 5 gives start 0.
                int start = Math.max(first - 12, 0);
                activity.preloadImages(start, first, thumbSize, activity.gridAdapter);
            } else {
                int last = view.getLastVisiblePosition();
                // Example: last visible 30 in 35 items gives end min(42, 34) = 34, so
                // preloadImages(31, 35) covers items 31 to 34.
                int end = Math.min(last + 12, activity.gridAdapter.getCount() - 1);
                activity.preloadImages(last + 1, end + 1, thumbSize, activity.gridAdapter);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
    }
    
    /**
     * Takes the photo view's current pixel size in the first grid child. thumbSize stays null when
     * there is no child or either side is 0.
     */
    private void measureThumbSize() {
        View child = activity.photoGrid.getChildAt(0);
        if (child != null) {
            View photoView = child.findViewById(R.id.photo);
            int width = photoView.getWidth();
            int height = photoView.getHeight();
            if (photoView != null && width != 0 && height != 0) {
                thumbSize = new com.nostra13.universalimageloader.core.assist.ImageSize(width, height);
            }
        }
    }
    
}
