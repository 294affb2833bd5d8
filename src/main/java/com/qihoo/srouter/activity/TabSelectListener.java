/*
 * Forwards a tab indicator click to the current tab's activity, but only when the clicked tab is
 * already selected and that activity implements IndicatorClickListener; other clicks do nothing.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;

import com.qihoo.srouter.view.IndicatorClickListener;

class TabSelectListener implements IndicatorClickListener {

    final MainActivity activity;

    TabSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndicatorClick(int index) {
        if (index == activity.tabHost.getCurrentTab()) {
            Activity current = activity.getCurrentActivity();
            if (current instanceof IndicatorClickListener) {
                ((IndicatorClickListener) current).onIndicatorClick(index);
            }
        }
    }
}
