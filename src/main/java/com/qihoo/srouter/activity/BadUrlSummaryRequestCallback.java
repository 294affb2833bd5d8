/*
 * Handles the result of a guard-setting request for BadUrlSummaryActivity. Status 0 stores the
 * setting for the request type given at construction; any other status refreshes the displayed
 * state and shows a toast. onStart moves the activity to state 2 before the answer arrives.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class BadUrlSummaryRequestCallback extends ResultCallback {
    final int requestType;
    final BadUrlSummaryActivity activity;

    BadUrlSummaryRequestCallback(BadUrlSummaryActivity activity, int type) {
        this.activity = activity;
        this.requestType = type;
    }

    @Override
    public void parseResponse(int statusCode, String errorInfo, Object result) {
        if (statusCode == 0) {
            activity.saveGuardSetting(requestType);
            return;
        }
        // Every non-zero status reaches this point. A non-empty errorInfo is shown in place of the
        // generic failure string.
        activity.refreshState();
        if (TextUtils.isEmpty(errorInfo)) {
            ToastHelper.showBottomToast(activity.activity, R.string.opt_fail_tips);
        } else {
            ToastHelper.showBottomToast(activity.activity, errorInfo);
        }
    }

    @Override
    public void onStart() {
        activity.updateState(2);
    }
}
