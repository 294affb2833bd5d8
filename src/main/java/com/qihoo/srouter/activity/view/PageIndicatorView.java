/*
 * Draws page indicator items in the activity's indicator_layout and marks one as selected. It acts
 * as a TabHostDelegate in which tab changes only move the selection, and TabHost binding and tab
 * view creation do nothing. setCount rebuilds the items from the given layout and must run before
 * any selection call, because setSelectedIndex only walks the children that already exist.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.PageEntry;
import com.qihoo.srouter.activity.TabHostDelegate;

public class PageIndicatorView implements TabHostDelegate {
    private Activity activity;
    private ViewGroup indicatorLayout;
    private int itemLayoutRes;

    private View findChild(int id) {
        return activity.findViewById(id);
    }

    public PageIndicatorView(Activity activity, int itemLayoutRes) {
        this.activity = activity;
        this.itemLayoutRes = itemLayoutRes;
        initIndicator();
    }

    /**
     * The layout is looked up from the activity during construction, so the activity's content
     * view must already be set.
     */
    private void initIndicator() {
        indicatorLayout = (ViewGroup) findChild(R.id.indicator_layout);
    }

    public void setCount(int count) {
        // Clearing first makes repeated calls replace the items instead of adding to them. A count
        // of zero or less leaves the layout empty.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            View indicatorView = LayoutInflater.from(activity).inflate(itemLayoutRes, null);
            indicatorLayout.addView(indicatorView);
        }
    }

    /**
     * Exactly one child is selected when index is within range. An out-of-range index, such as -1,
     * deselects all of them.
     */
    public void setSelectedIndex(int index) {
        int childCount = indicatorLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = indicatorLayout.getChildAt(i);
            if (i == index) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
    }

    @Override
    public void setCurrentTab(int currentTab) {
        setSelectedIndex(currentTab);
    }

    @Override
    public void bindTabHost(TabHost tabHost) {
    }

    @Override
    public void setTabVisibility(int index) {
        setSelectedIndex(index);

    }

    @Override
    public View createTabView(PageEntry entry) {
        // Returns null, so no per-tab view is built from the PageEntry.
        return null;
    }

}
