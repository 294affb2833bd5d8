/*
 * Handles the reply to the channel optimize request. A stale start time only clears repairing.
 * Success posts RepairFinishRunnable after 1 second. Any error code shows a failure toast and
 * returns to the interference panel through onRepairFailed.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

class RepairRequestCallback extends ResultCallback {
    final long startTime;
    /**
     * Passed on through RepairFinishRunnable and RepairHideRunnable to the restart countdown, and
     * from there to the polling requests.
     */
    final boolean localMode;
    final ChannelRepairView owner;

    RepairRequestCallback(ChannelRepairView owner, long startTime, boolean localMode) {
        this.owner = owner;
        this.startTime = startTime;
        this.localMode = localMode;
    }

    @Override
    public void parseResponse(int errCode, String errMsg, Object retObj) {
        Logger.debug("ChannelRepairView", "doRepair, retObj = " + retObj + " errCode = " + errCode);
        if (this.startTime != this.owner.startTime) {
            this.owner.repairing = false;
        } else if (errCode == 0) {
            this.owner.tipsText.postDelayed(new RepairFinishRunnable(this), 1000);
        } else {
            ToastHelper.showBottomToast(this.owner.activity, R.string.channel_optimize_faild_toast);
            this.owner.onRepairFailed();
        }
    }
}
