/*
 * Result handler for the IP conflict fix started from ExceptionView; success shows the fix-success
 * state, and any other outcome counts one failed attempt.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.task.ResultCallback;

/**
 * IP异常Check
 */
class RepairCheck5Callback extends ResultCallback {
    RepairCheck5Callback(RepairCheck5ClickListener overrideClass) {
        this.owner = overrideClass;
    }

    final RepairCheck5ClickListener owner;

    @Override
    public void parseResponse(int errorCode, String returnStr, Object obj) {
        // The task's result object is cast to Boolean and used as the success flag.
        handleResult(errorCode, returnStr, (Boolean) obj);
    }

    public void handleResult(int errorCode, String returnStr, Boolean result) {
        if (errorCode == 0 && result) {
            owner.owner.showFixSuccess();
        } else {
            // Passing fixRetryClickListener rebinds the button to the same IP fix, so a retry runs
            // code "5" again.
            owner.owner.showRetryButton(owner.owner.fixRetryClickListener);
        }
    }
}
