/*
 * Handles the reply to the channel promotion request sent once the restart countdown ends. A stale
 * start time ends the repair. An error, a null reply or a non-JSON reply waits 2 seconds through
 * scheduleQuery and asks again. A JSON reply passes its "2.4G" and "5G" values, -1 when absent,
 * into a ChannelQualityCallback and requests channel quality.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.Logger;

import org.json.JSONObject;

class ChannelQueryCallback extends ResultCallback {
    final ChannelRepairView owner;
    final long startTime;
    final boolean localMode;

    ChannelQueryCallback(ChannelRepairView owner, long startTime, boolean localMode) {
        this.owner = owner;
        this.startTime = startTime;
        this.localMode = localMode;
    }

    @Override
    public void parseResponse(int errCode, String errMsg, Object retObj) {
        Logger.debug("ChannelRepairView", "QueryChannelOptimizeResult, retObj = " + retObj + " errCode = " + errCode);
        if (this.startTime != this.owner.startTime) {
            this.owner.repairing = false;
            this.owner.stopIconAnimation();
        } else if (errCode != 0 || retObj == null) {
            this.owner.scheduleQuery(this.startTime, this.localMode);
        } else {
            JSONObject json = JsonUtil.asJsonObject(retObj);
            if (json != null) {
                int qoe24G = json.optInt("2.4G", -1);
                int qoe5G = json.optInt("5G", -1);
                this.owner.queryResult(new ChannelQualityCallback(this, qoe24G, qoe5G));
            } else {
                this.owner.scheduleQuery(this.startTime, this.localMode);
            }
        }
    }
}
