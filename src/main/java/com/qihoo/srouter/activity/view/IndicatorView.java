/*
 * Shows one selectable indicator view per page inside R.id.indicator_layout. setTabCount rebuilds
 * the row from the layout resource given to the constructor, and setCurrentTab or setTabVisibility
 * marks only the child at that index as selected. The TabHost methods return null or do nothing.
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

public class IndicatorView implements TabHostDelegate {

    private Activity mActivity;
    private ViewGroup mIndicatorLayout;
    private int mindicatorResid;

    public IndicatorView(Activity activity, int indicatorResid) {
        this.mActivity = activity;
        this.mindicatorResid = indicatorResid;
        initViews();
    }

    private View findViewById(int id) {
        return mActivity.findViewById(id);
    }

    private void initViews() {
        mIndicatorLayout = (ViewGroup) findViewById(R.id.indicator_layout);
    }

    /**
     * Clears the old indicators first, so repeated calls replace them rather than add more; a
     * count of zero or less leaves the row empty.
     */
    public void setIndicatorCount(int count) {
        mIndicatorLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            // Inflated with no parent, so the resource root's layout_ attributes are dropped and
            // addView applies default layout params.
            View mIndicator = LayoutInflater.from(mActivity).inflate(mindicatorResid, null);
            mIndicatorLayout.addView(mIndicator);
        }
    }

    /**
     * An index outside 0..count-1 leaves every indicator unselected.
     */
    public void setIndicatorSelected(int index) {
        int count = mIndicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mIndicatorLayout.getChildAt(i);
            if (i == index) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
    }

	@Override
	public View createTabView(PageEntry page) {
		return null;
	}

	@Override
	public void bindTabHost(TabHost tabHost) {
		
	}

	public void setTabCount(int count) {
		setIndicatorCount(count);
	}

	public void refreshTabIndicator() {
		
	}

	@Override
	public void setCurrentTab(int position) {
		setIndicatorSelected(position);
	}

	/**
	 * The page at index became the current one: its indicator is selected.
	 */
	@Override
	public void setTabVisibility(int index) {
		setIndicatorSelected(index);
	}

}
