/*
 * Click listener that calls MainActivity.gotoRomUpgrade on every click, whatever view was pressed.
 */
package com.qihoo.srouter.activity;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {

    final MainActivity activity;

    SettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.gotoRomUpgrade();
    }
}
