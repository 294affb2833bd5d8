package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.util.ToastHelper;

/**
 * Row click for the bandwidth list. A click on the bandwidth already selected does nothing, and in
 * experience mode a tip toast is shown in place of any change. Otherwise a confirmation dialog
 * naming the item is built and stored in the activity's wifiHelper. Its cancel and confirm
 * listeners receive this listener, which gives them the adapter, the activity and the item.
 */
class WifiBandWidthItemClickListener implements View.OnClickListener {

    final WifiBandWidthListAdapter adapter;
    final WifiChannelItem item;

    WifiBandWidthItemClickListener(final WifiBandWidthListAdapter adapter,
                                   final WifiChannelItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View arg0) {
        if ((this.adapter.setting.selectedBandWidth != this.item.channelValue)) {
            boolean isExperienceMode = RouterPrefs.loadFlagBoolean
                    (this.adapter.setting, "is_experience_mode");
            if (isExperienceMode) {
                ToastHelper.showBottomToast(this.adapter.setting,
                        R.string.experience_mode_tip);
            } else {
                // A new dialog is built only when none exists or the previous one is no longer
                // showing, so repeated taps do not stack dialogs.
                if ((this.adapter.setting.wifiHelper == null) ||
                        (!this.adapter.setting.wifiHelper.isShowing())) {
                    this.adapter.setting.wifiHelper = AlertDialogHelper
                            .create(this.adapter.setting);
                    this.adapter.setting.wifiHelper.setTitleRes(R.string
                            .wifi_channel_dialog_title);
                    this.adapter.setting.wifiHelper.setContent(this
                            .adapter.setting.getString(R.string
                                    .wifi_channel_dialog_content, this.item.title));
                    this.adapter.setting.wifiHelper.setNegativeButtonRes
                            (R.string.cancel_label, new
                                    WifiBandWidthCancelDialogListener(this));
                    this.adapter.setting.wifiHelper.setPositiveButtonRes
                            (R.string.confirm_label, new
                                    WifiBandWidthConfirmListener
                                            (this));
                    this.adapter.setting.wifiHelper.setCancelable(true);
                    // Auto dismiss is turned off, and both button listeners dismiss the dialog
                    // themselves; outside touches do not close it, while cancel stays allowed.
                    this.adapter.setting.wifiHelper.setAutoDismiss(false);
                    this.adapter.setting.wifiHelper.setCanceledOnTouchOutside
                            (false);
                    this.adapter.setting.wifiHelper.show();
                }
            }
        }
    }
}
