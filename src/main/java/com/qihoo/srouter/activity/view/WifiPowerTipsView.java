package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.JazzyViewPager;

/**
 * Shows tips from a string array in a pager the user cannot swipe. Pages change only through
 * setCurrentPage, and the indicator follows the selection.
 */
public class WifiPowerTipsView {

    Activity activity;
    private PageIndicatorView indicator;
    String[] tips;
    JazzyViewPager pager;

    public WifiPowerTipsView(Activity activity) {
        this.activity = activity;
        tips = this.activity.getResources().getStringArray(R.array.wifi_power_tips_array);
        initViews();
    }

    private View findView(int id) {
        return this.activity.findViewById(id);
    }

    private void initViews() {
        pager = (JazzyViewPager) findView(R.id.jazzy_pager);
        pager.setAdapter(new TipsPagerAdapter(this));
        pager.setPagingEnabled(false);
        pager.setOnPageChangeListener(new TipsPageChangeListener(this));
        indicator = new PageIndicatorView(this.activity, R.layout.wifi_power_tips_indicator);
        // The indicator count equals the tip count, which is also the adapter's page count.
        indicator.setCount(tips.length);
    }
    
    final void selectIndicator(int index) {
        this.indicator.setSelectedIndex(index);
    }

    public void setCurrentPage(int page) {
        this.pager.setCurrentItem(page, true);
    }

}
