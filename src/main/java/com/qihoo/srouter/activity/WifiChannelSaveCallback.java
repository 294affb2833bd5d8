package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

import org.json.JSONObject;

/**
 * Handles the router's answer to a channel change. On success it updates the activity's channel,
 * returns a description as the activity result, redraws the list and toasts success. On failure it
 * toasts the server message, or a default text when the message is empty. The loading indicator is
 * shown in onStart and dismissed after either outcome.
 */
class WifiChannelSaveCallback extends ResultCallback<JSONObject> {

    final WifiChannelConfirmListener parent;
    final ImageLoadingDialog indicator;

    WifiChannelSaveCallback(final WifiChannelConfirmListener parent,
                            final ImageLoadingDialog indicator) {
        this.parent = parent;
        this.indicator = indicator;
    }

    @Override
    public void parseResponse(int errCode,
                              String message,
                              JSONObject response) {
        this.onChannelSaved(errCode, message, response);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.indicator.show();
    }

    public void onChannelSaved(final int errCode, String message, final JSONObject
            response) {
        // Only errCode 0 counts as success; every other value takes the toast path.
        if (errCode == 0) {
            this.parent.parent.adapter.setting.applyChannel(this.parent.parent
                    .item);
            Intent intent = new Intent();
            // Example: channelValue 0 returns the item title unchanged; any other value, such as a
            // row titled 6, returns the title formatted into wifi_channel_current_desc.
            intent.putExtra("key_wifi_channel_set",
                    this.parent.parent.item.channelValue == 0 ?
                            this.parent.parent.item.title :
                            this.parent.parent.adapter.setting
                                    .getString(R.string.wifi_channel_current_desc,
                                            this.parent.parent.item.title));
            this.parent.parent.adapter.setting.setResult(Activity
                    .RESULT_OK, intent);
            this.parent.parent.adapter.setting.channelAdapter.notifyDataSetChanged();
            ToastHelper.showBottomToast(this.parent.parent.adapter.setting,
                    R.string.wifi_channel_set_success);
        } else {
            if (TextUtils.isEmpty(message)) {
                ToastHelper.showBottomToast(this.parent.parent.adapter.setting,
                        this.parent.parent.adapter.setting.getString
                                (R.string.wifi_channel_set_fail));
            } else {
                ToastHelper.showBottomToast(this.parent.parent.adapter.setting,
                        message);
            }
        }

        // Dismissed on both paths, after the result has been applied.
        this.indicator.dismiss();
    }
}
