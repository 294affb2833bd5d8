/*
 * Click handler that closes the bandwidth setting activity by calling finish on it.
 */
package com.qihoo.srouter.activity;

import android.view.View;

class WifiBandWidthCancelListener implements View.OnClickListener {

    final WifiBandWidthSetting setting;

    WifiBandWidthCancelListener(final WifiBandWidthSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        this.setting.finish();
    }
}
