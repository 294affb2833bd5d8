package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.SetWifiChannelTask;

/**
 * Positive button of the channel dialog. It dismisses the dialog, creates a cancelable loading
 * indicator, and runs SetWifiChannelTask with the activity's band type and the chosen channel
 * value as strings, in that order. WifiChannelSaveCallback shows the indicator on start and
 * handles the result.
 */
class WifiChannelConfirmListener implements View.OnClickListener {

    final WifiChannelItemClickListener parent;

    WifiChannelConfirmListener(final WifiChannelItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        this.parent.adapter.setting.channelDialog.dismiss();

        ImageLoadingDialog indicator = ImageLoadingDialog
                .createWithCancelable(this.parent.adapter.setting, true);

        SetWifiChannelTask task = new SetWifiChannelTask(this
                .parent.adapter.setting);
        task.execute(new WifiChannelSaveCallback
                (this, indicator), String.valueOf
                (this.parent.adapter.setting.bandType), String
                .valueOf(this.parent.item.channelValue));
    }
}
