package com.qihoo.srouter.activity;

import android.net.wifi.WifiConfiguration;
import android.view.View;

import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.SetWifiBandwidthTask;

/**
 * Positive button of the bandwidth dialog. It reads the connected Wi-Fi configuration, dismisses
 * the dialog, then runs SetWifiBandwidthTask with the chosen item's value as a string. The save
 * callback receives the loading indicator, which it shows when the task starts, and that
 * configuration, which it uses to reconnect.
 */
class WifiBandWidthConfirmListener implements View.OnClickListener {

    final WifiBandWidthItemClickListener parent;

    WifiBandWidthConfirmListener(final WifiBandWidthItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Captured before the router changes, because the save callback rejoins and stores this
        // network.
        WifiConfiguration config = this.parent.adapter.setting.getConnectedWifiConfig
                (this.parent.adapter.setting);
        this.parent.adapter.setting.wifiHelper.dismiss();

        ImageLoadingDialog indicator = ImageLoadingDialog
                .createWithCancelable(this.parent.adapter.setting, true);

        SetWifiBandwidthTask task = new SetWifiBandwidthTask(this.parent
                .adapter.setting);
        task.execute(new WifiBandWidthSaveCallback(this, indicator,
                config), String.valueOf(this.parent.item.channelValue));
    }
}
