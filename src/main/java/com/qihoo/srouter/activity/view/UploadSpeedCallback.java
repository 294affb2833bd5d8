/*
 * Mirror of the download handler for the upload request. On errno 0 with a JSON body it stores
 * "band" as uploadSpeed, or 0 when the value is missing, and reports one finished task. On failure
 * it toasts the reason or the fallback string, cancels both requests and resets the popup.
 */
package com.qihoo.srouter.activity.view;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

import org.json.JSONObject;

class UploadSpeedCallback extends ResultCallback {
    final SpeedTestRunner runner;

    UploadSpeedCallback(SpeedTestRunner speedTestRunner) {
        runner = speedTestRunner;
    }

    @Override
    public void parseResponse(int i, String s, Object o) {
        onResult(i, s, (JSONObject) o);
    }

    public void onResult(int errno, String reason, JSONObject result) {
        if (!runner.getCancelled()) {
            if ((errno == 0) && result != null) {
                // Only the stored field differs from the download handler, so onTaskFinished
                // counts either reply the same way.
                runner.uploadSpeed = result.optLong("band");
                runner.onTaskFinished();
            } else {
                if (TextUtils.isEmpty(reason)) {
                    ToastHelper.showBottomToast(runner.owner.context, runner.owner.context.getResources().getString(R.string.speed_test_fail));
                } else {
                    ToastHelper.showBottomToast(runner.owner.context, reason);
                }

                // Cancelling first raises the runner's flag, so a reply still pending from the
                // download side is ignored.
                runner.cancel();
                runner.owner.resetToStart();
            }
        }
    }
}
