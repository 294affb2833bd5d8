/*
 * Negative button of the bandwidth confirmation dialog: dismisses the dialog held in the setting
 * activity's wifiHelper and changes nothing else.
 */
package com.qihoo.srouter.activity;

import android.view.View;

class WifiBandWidthCancelDialogListener implements View.OnClickListener {

    final WifiBandWidthItemClickListener parent;

    WifiBandWidthCancelDialogListener(final WifiBandWidthItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        this.parent.adapter.setting.wifiHelper.dismiss();
    }
}
