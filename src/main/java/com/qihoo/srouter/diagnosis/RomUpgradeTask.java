/*
 * Turns the reply of a CheckUpdateTask into one Handler message with the given what code. arg1 is
 * 1 and obj is the JSON reply when an update is offered; in every other case arg1 is 0 and obj is
 * a text for the user. Nothing is sent once the task has been cancelled.
 */
package com.qihoo.srouter.diagnosis;

import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.http.HttpError;
import com.qihoo.srouter.http.HttpErrorMessages;
import com.qihoo.srouter.task.CheckUpdateTask;
import com.qihoo.srouter.task.ResultCallback;

import org.json.JSONObject;

class RomUpgradeTask extends ResultCallback {
    final Handler handler;
    final int what;
    /**
     * Checked on each reply, so a cancelled check posts nothing.
     */
    final CheckUpdateTask task;
    final UpgradeManager owner;

    RomUpgradeTask(final UpgradeManager owner, final CheckUpdateTask task, final Handler handler, final int what) {
        this.owner = owner;
        this.task = task;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void parseResponse(final int errorCode, final String errorMsg, final Object data) {
        // The reply data is cast to JSONObject, so data of any other type throws
        // ClassCastException here.
        this.handleResult(errorCode, errorMsg, (JSONObject) data);
    }

    public void handleResult(final int errorCode, final String errorMsg, final JSONObject retObj) {
        if (!this.task.isCancelled()) {
            if (errorCode == 0) {
                if (retObj != null) {
                    // optInt gives 0 when is_update is missing, and that is handled as no update.
                    final int isUpdate = retObj.optInt("is_update");
                    final String uri = retObj.optString("uri");
                    final String md5 = retObj.optString("md5");
                    final String version = retObj.optString("version");
                    if (isUpdate == 0) {
                        this.handler.obtainMessage(this.what, 0, 0, this.owner.getUpgradeNoticeText(this.owner.context)).sendToTarget();
                        return;
                    }
                    // Both 1 and 2 count as an update, and the whole JSON object goes to the
                    // handler for the receiver to read; any other value gets the generic exception
                    // text.
                    if (isUpdate == 1 || isUpdate == 2) {
                        this.handler.obtainMessage(this.what, 1, 0, retObj).sendToTarget();
                        return;
                    }
                    this.handler.obtainMessage(this.what, 0, 0, this.owner.context.getResources().getString(R.string.upgrade_rom_exception)).sendToTarget();
                    return;
                }
                else {
                    // A successful reply without a body is reported the same way as no update.
                    this.handler.obtainMessage(this.what, 0, 0, this.owner.getUpgradeNoticeText(this.owner.context)).sendToTarget();
                }
            }
            else if (!TextUtils.isEmpty(errorMsg)) {
                // A message from the server takes precedence over the code-based texts.
                this.handler.obtainMessage(this.what, 0, 0, errorMsg).sendToTarget();
            }
            else if (errorCode == -513) {
                // Only -513 gets the shared HTTP I/O error text; other codes fall through to the
                // generic text.
                this.handler.obtainMessage(this.what, 0, 0, HttpErrorMessages.getMessage(HttpError.http_io_exception)).sendToTarget();
            }
            else {
                this.handler.obtainMessage(this.what, 0, 0, this.owner.context.getResources().getString(R.string.upgrade_rom_exception)).sendToTarget();
            }
        }
    }
}
