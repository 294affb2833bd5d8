package com.qihoo.srouter.activity;

import android.view.View;

/**
 * Negative button of the channel confirmation dialog: dismisses the dialog held in the activity's
 * channelDialog field and changes nothing else.
 */
class WifiChannelCancelListener implements View.OnClickListener {

    final WifiChannelItemClickListener parent;

    WifiChannelCancelListener(final WifiChannelItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        this.parent.adapter.setting.channelDialog.dismiss();
    }
}
