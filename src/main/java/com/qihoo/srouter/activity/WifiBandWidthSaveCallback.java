package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

import org.json.JSONObject;

/**
 * Handles the router's answer to a bandwidth change. On success it updates the activity's
 * selection, returns the item title as the activity result and redraws the list. It also stores a
 * timestamp, an SSID and a network id under the activity's keys, then starts a countdown of 20. On
 * failure it toasts the server message, or a default text when the message is empty. The loading
 * indicator is shown in onStart and dismissed after either outcome.
 */
class WifiBandWidthSaveCallback extends ResultCallback<JSONObject> {

    final WifiBandWidthConfirmListener parent;
    final ImageLoadingDialog indicator;
    final WifiConfiguration configuration;

    WifiBandWidthSaveCallback(final WifiBandWidthConfirmListener parent,
                              final ImageLoadingDialog indicator, final WifiConfiguration
                                      configuration) {
        this.parent = parent;
        this.indicator = indicator;
        this.configuration = configuration;
    }

    @Override
    public void parseResponse(int errCode,
                              String message,
                              JSONObject response) {
        this.onBandWidthSaved(errCode, message, response);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.indicator.show();
    }

    public void onBandWidthSaved(final int errCode, String message, final JSONObject
            response) {
        // Only errCode 0 counts as success; any other value, positive or negative, takes the toast
        // path.
        if (errCode == 0) {
                this.parent.parent.adapter.setting.applyBandWidth(
                        this.parent.parent.item);
                Intent intent = new Intent();
                // The result carries the title under the same key that the channel screen's save
                // callback uses.
                intent.putExtra("key_wifi_channel_set",
                        this.parent.parent.item.title);
                this.parent.parent.adapter.setting.setResult(Activity.RESULT_OK, intent);
                this.parent.parent.adapter.setting.bandWidthAdapter.notifyDataSetChanged();
                // A non-null configuration means the phone was on a known network when confirm was
                // pressed. That network is rejoined, and its SSID and id are saved so the
                // countdown can keep reconnecting while the router restarts.
                if (this.configuration != null) {
                 this.parent.parent.adapter.setting.wifiManagerHelper.tryConnect(this
                            .configuration.networkId, this.configuration.SSID);
                    // The time key records when the change was applied, in epoch milliseconds.
                    RouterPrefs.saveFlagLong(this.parent.parent.adapter.setting,
                            this.parent.parent.adapter.setting
                                    .getTimeKey(), System.currentTimeMillis());
                    RouterPrefs.saveFlagString(this.parent.parent.adapter.setting,
                            this.parent.parent.adapter.setting.getSsidKey(),
                            this.configuration.SSID);
                    RouterPrefs.saveFlagInt(this.parent.parent.adapter.setting,
                            this.parent.parent.adapter.setting.getNetworkIdKey(),
                            this.configuration.networkId);
                    this.parent.parent.adapter.setting.showCountdown(
                            20);
                } else {
                    // Without a configuration, an empty SSID and id -1 are saved; the countdown
                    // needs a non-empty SSID, so it makes no reconnect attempts.
                    RouterPrefs.saveFlagLong(this.parent.parent.adapter.setting,
                            this.parent.parent.adapter.setting.getTimeKey(),
                            System.currentTimeMillis());
                    RouterPrefs.saveFlagString(this.parent.parent.adapter.setting,
                            this.parent.parent.adapter.setting.getSsidKey(), "");
                    RouterPrefs.saveFlagInt(this.parent.parent.adapter.setting,
                            this.parent.parent.adapter.setting.getNetworkIdKey(), -1);
                    this.parent.parent.adapter.setting.showCountdown(
                            20);
                }
        } else {
            // An empty or null server message falls back to the default failure text.
            if (TextUtils.isEmpty(message)) {
                ToastHelper.showBottomToast(this.parent.parent.adapter.setting,
                        this.parent.parent.adapter.setting.getString
                                (R.string.wifi_band_width_set_fail));
            } else {
                ToastHelper.showBottomToast(this.parent.parent.adapter.setting,
                        message);
            }
        }

        // Dismissed on both paths, after the result has been applied.
        this.indicator.dismiss();
    }
}
