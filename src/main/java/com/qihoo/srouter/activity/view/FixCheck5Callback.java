/*
 * Result handler for the IP conflict fix task started from FixCheck5ClickListener; it reports back
 * to the DiagnosisView reached through owner.owner.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class FixCheck5Callback extends ResultCallback {
    FixCheck5Callback(FixCheck5ClickListener overrideclass) {
        this.owner = overrideclass;
    }

    final FixCheck5ClickListener owner;

    @Override
    public void parseResponse(int errorCode, String returnStr, Object obj) {
        // The task's result object is cast to Boolean and used as the success flag.
        handleResult(errorCode, returnStr, (Boolean) obj);
    }

    public void handleResult(int errorCode, String returnStr, Boolean result) {
        // Success needs a zero error code and a true result; any other outcome shows the IP
        // conflict state again with a failure toast.
        if (errorCode == 0 && result) {
            owner.owner.showFixSuccess();
        } else {
            owner.owner.showIpConflict();
            ToastHelper.showBottomToast(owner.owner.activity,
                    R.string.exception_fix_faild);
        }
    }

}
