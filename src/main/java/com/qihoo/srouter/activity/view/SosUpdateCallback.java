/*
 * Handles the reply of UpdateVirusLibraryTask, started by SafeGuardBanner.loadSosInfo, and decides
 * how the update button and the update time text look. parseResponse hands the SettingItem to
 * handleSosResult, which covers enabled, disabled, empty and failed replies.
 */
package com.qihoo.srouter.activity.view;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.SettingItem;
import com.qihoo.srouter.task.ResultCallback;

class SosUpdateCallback extends ResultCallback {
        final SafeGuardBanner owner;

        SosUpdateCallback(SafeGuardBanner banner) {
            super();
            owner = banner;
        }

    @Override
    public void parseResponse(int status, String message, Object data) {
        // data must be a SettingItem or null; any other type throws ClassCastException here.
        SettingItem item = (SettingItem) data;
        handleSosResult(status, message, item);
    }

    @Override
    public void onStart() {

    }

        public void handleSosResult(int resultCode, String message, SettingItem item) {
            if (resultCode == 0) {
                if (item != null) {
                    boolean enabled = item.isEnabled();
                    String summary = item.getSummary();
                    if (enabled) {
                        // summary must not be null when enabled. A summary of "0" opens the popup
                        // as a first update, and the button reappears 300 ms later through
                        // ShowButtonRunnable.
                        if (summary.equals("0")) {
                            owner.showPopup(owner.updateButton, true);
                            new Handler().postDelayed(new ShowButtonRunnable(this),300);
                        } else {
                            owner.updateButton.setVisibility(View.VISIBLE);
                            owner.updateTimeText.setText(owner.activity.getString(R.string.safe_guard_sos_update_no_time));
                        }
                    } else {
                        owner.updateButton.setVisibility(View.VISIBLE);
                        // When disabled, a non-empty summary is taken as a time in milliseconds
                        // and formatted; an empty one falls back to the cached download time.
                        if (!TextUtils.isEmpty(summary)) {
                            owner.updateTimeText.setText(owner.activity.getString(R.string.safe_guard_sos_update_time, SafeGuardBanner.formatDateFor(owner, summary)));
                        } else {
                            owner.refreshUpdateTime();
                        }
                    }
                } else {
                    owner.updateButton.setVisibility(View.VISIBLE);
                    owner.refreshUpdateTime();
                }

            } else {
                // A failed request still shows the button and the cached time.
                owner.updateButton.setVisibility(View.VISIBLE);
                owner.refreshUpdateTime();
            }
        }
    }
