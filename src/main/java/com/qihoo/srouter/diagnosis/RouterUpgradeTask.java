/*
 * Reports the result of a router upgrade request as one Handler message with the given what code:
 * arg1 is 1 on success, otherwise arg1 is 0 and arg2 carries the error code.
 */
package com.qihoo.srouter.diagnosis;

import android.os.Handler;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;

class RouterUpgradeTask extends ResultCallback {
    final Handler handler;
    final int what;
    final UpgradeManager owner;

    RouterUpgradeTask(final UpgradeManager owner, final Handler handler, final int what) {
        this.owner = owner;
        this.handler = handler;
        this.what = what;
    }

    /**
     * Overridden with an empty body, so the base onStart does not run for this request.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void parseResponse(final int errorCode, final String errorMsg, final Object data) {
        Logger.debug("UpgradeManager", "RouterUpgradeTask errCode " + errorCode + " retObj " + data);
        if (errorCode == 0) {
            Logger.debug("UpgradeManager", "router upgrade result: " + data);
            // No obj is attached on success; the response data goes only to the log.
            this.handler.obtainMessage(this.what, 1, 0).sendToTarget();
            return;
        }
        this.handler.obtainMessage(this.what, 0, errorCode).sendToTarget();
    }
}
