package com.qihoo.srouter.activity.view;

import android.support.v4.view.ViewPager;

import com.qihoo.srouter.util.Logger;

/**
 * Keeps the page indicator on the selected tip. Scroll events are ignored.
 */
class TipsPageChangeListener implements ViewPager.OnPageChangeListener {
    final WifiPowerTipsView owner;

    TipsPageChangeListener(WifiPowerTipsView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        Logger.debug("WifiPowerTipsView", "setOnPageChangeListener onPageSelected arg0 = " + position);
        // The selected page index is also the index into the tips array.
        owner.selectIndicator(position);
    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
