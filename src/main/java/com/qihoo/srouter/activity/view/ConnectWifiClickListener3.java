/*
 * Click handler for the offline view's button that opens ConnectWifiActivity as a new task, using
 * the offline view's activity as the starting context.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.activity.ConnectWifiActivity;
import com.qihoo.srouter.util.ActivityUtils;

class ConnectWifiClickListener3 implements View.OnClickListener {
    final OfflineView offlineView;

    ConnectWifiClickListener3(OfflineView offlineView) {
        this.offlineView = offlineView;
    }

    @Override
    public void onClick(View v) {
        ActivityUtils.startNewTask(offlineView.activity, ConnectWifiActivity.class);
    }
}
