package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.util.ToastHelper;

/**
 * Row click for the channel list. The current channel it compares against depends on the band:
 * bandType 1 uses primaryChannel and any other value uses secondaryChannel. A click on the current
 * channel does nothing, and experience mode shows a tip toast. Otherwise a confirmation dialog
 * naming the item is built into the activity's channelDialog, and its buttons lead to
 * WifiChannelCancelListener and WifiChannelConfirmListener.
 */
class WifiChannelItemClickListener implements View.OnClickListener {

    final WifiChannelListAdapter adapter;
    final WifiChannelItem item;

    WifiChannelItemClickListener(final WifiChannelListAdapter adapter, final WifiChannelItem info) {
        this.adapter = adapter;
        this.item = info;

    }

    @Override
    public void onClick(View arg0) {
        // Example: with bandType 1, primaryChannel 6 and a row value of 6, the click is ignored;
        // with bandType 2 the same row is checked against secondaryChannel.
        if (((this.adapter.setting.bandType == 1) ? (this.adapter
                .setting.primaryChannel != this.item.channelValue)
                : (this.adapter.setting.secondaryChannel != this.item.channelValue))
                ) {
            boolean isExperienceMode = RouterPrefs.loadFlagBoolean(this.adapter.setting,
                    "is_experience_mode");
            if (isExperienceMode) {
                ToastHelper.showBottomToast(this.adapter.setting, R.string.experience_mode_tip);
            } else {
                // A new dialog is built only when none exists or the previous one has closed, so
                // repeated taps do not stack dialogs.
                if ((this.adapter.setting.channelDialog == null) ||
                        (!this.adapter.setting.channelDialog.isShowing())) {
                    this.adapter.setting.channelDialog = AlertDialogHelper
                            .create(this.adapter.setting);
                    this.adapter.setting.channelDialog.setTitleRes(R.string
                            .wifi_channel_dialog_title);
                    this.adapter.setting.channelDialog.setContent(this
                            .adapter.setting.getString(R.string
                                    .wifi_channel_dialog_content, this.item.title));
                    this.adapter.setting.channelDialog.setNegativeButtonRes
                            (R.string.cancel_label, new
                                    WifiChannelCancelListener(this));
                    this.adapter.setting.channelDialog.setPositiveButtonRes
                            (R.string.confirm_label, new
                                    WifiChannelConfirmListener
                                            (this));
                    this.adapter.setting.channelDialog.setCancelable(true);
                    // Auto dismiss is off, and both button listeners close the dialog themselves;
                    // outside touches are ignored.
                    this.adapter.setting.channelDialog.setAutoDismiss(false);
                    this.adapter.setting.channelDialog.setCanceledOnTouchOutside
                            (false);
                    this.adapter.setting.channelDialog.show();
                }
            }
        }
    }
}
