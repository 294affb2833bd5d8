/*
 * On every tab switch, refreshes the newly current activity if it is Refreshable, then keeps
 * router-info polling running only while tab "0" is selected.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.widget.TabHost;

import com.qihoo.srouter.view.Refreshable;

class MainTabChangeListener implements TabHost.OnTabChangeListener {

    final MainActivity activity;

    MainTabChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        Activity current = activity.getCurrentActivity();
        if (current instanceof Refreshable) {
            ((Refreshable) current).refresh();
        }

        if (tabId.equals("0")) {
            // No poll is scheduled while a router-info load is pending; RouterInfoCallback clears
            // loadTask when it finishes.
            if (activity.loadTask == null) {
                activity.schedulePolling();
            }
        } else {
            activity.cancelPolling();
        }
    }
}
