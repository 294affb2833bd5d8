/*
 * Handles the download request's reply. On errno 0 with a JSON body it stores the "band" value as
 * the runner's downloadSpeed and reports one finished task. Otherwise it toasts the reason, or the
 * speed_test_fail string when the reason is empty, cancels the runner and resets the popup to its
 * start state.
 */
package com.qihoo.srouter.activity.view;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

import org.json.JSONObject;

class DownloadSpeedCallback extends ResultCallback {
    final SpeedTestRunner runner;

    DownloadSpeedCallback(SpeedTestRunner speedTestRunner) {
        runner = speedTestRunner;
    }

    @Override
    public void parseResponse(int i, String s, Object o) {
        // The cast expects a JSONObject payload; a null payload reaches onResult and takes the
        // failure branch.
        onResult(i, s, (JSONObject) o);
    }

    public void onResult(int errno, String reason, JSONObject result) {
        // Replies arriving after the runner was cancelled, for example after the upload side
        // failed, are dropped.
        if (!runner.getCancelled()) {
            if ((errno == 0) && result != null) {
                // optLong yields 0 when "band" is missing or not numeric.
                runner.downloadSpeed = result.optLong("band");
                runner.onTaskFinished();
            } else {
                if (TextUtils.isEmpty(reason)) {
                    ToastHelper.showBottomToast(runner.owner.context, runner.owner.context.getResources().getString(R.string.speed_test_fail));
                } else {
                    ToastHelper.showBottomToast(runner.owner.context, reason);
                }

                runner.cancel();
                runner.owner.resetToStart();
            }
        }
    }
}
