/*
 * On a click, starts ConnectWifiActivity as a new task from the router view's activity.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.activity.ConnectWifiActivity;
import com.qihoo.srouter.util.ActivityUtils;

class ConnectWifiClickListener2 implements View.OnClickListener {

    final MyRouterView view;

    ConnectWifiClickListener2(MyRouterView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ActivityUtils.startNewTask(view.activity, ConnectWifiActivity.class);
    }
}
