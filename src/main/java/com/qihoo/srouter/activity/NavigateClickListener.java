/*
 * Click listener that calls MainActivity.gotoSettingForAppUpgrade on every click, whatever view
 * was pressed.
 */
package com.qihoo.srouter.activity;

import android.view.View;

class NavigateClickListener implements View.OnClickListener {

    final MainActivity activity;

    NavigateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.gotoSettingForAppUpgrade();
    }
}
