/*
 * Handles the reply to the channel quality request. A reply for an older repair only ends
 * repairing and stops the reconnect icon. A JSON reply stores both band qualities in the current
 * RouterInfo and reports to the listener. Any other reply is retried through scheduleQuery until
 * the retries run out, and then the listener is told anyway.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import org.json.JSONObject;

class ChannelQualityCallback extends ResultCallback {
    /**
     * Values from the earlier promotion reply's "2.4G" and "5G" keys, -1 when absent; the listener
     * receives these, not the quality values stored in RouterInfo.
     */
    final int quality24G;
    final int quality5G;
    final ChannelQueryCallback query;

    ChannelQualityCallback(ChannelQueryCallback query, int qoe24G, int qoe5G) {
        this.query = query;
        this.quality24G = qoe24G;
        this.quality5G = qoe5G;
    }

    @Override
    public void parseResponse(int errCode, String errMsg, Object retObj) {
        if (this.query.startTime != this.query.owner.startTime) {
            this.query.owner.repairing = false;
            this.query.owner.stopIconAnimation();
            return;
        }
        RouterInfo info = OnlineManager.getCurrentRouterInfo(this.query.owner.activity);
        if (errCode == 0 && retObj != null && info != null) {
            JSONObject json = JsonUtil.asJsonObject(retObj);
            if (json != null) {
                info.setWifiChannelQuality2g(json.optInt("quality_2.4G", 0));
                info.setWifiChannelQuality5g(json.optInt("quality_5G", 0));
                this.query.owner.repairing = false;
                if (this.query.owner.listener != null) {
                    this.query.owner.listener.onResult(this.quality24G, this.quality5G);
                }
                this.query.owner.stopIconAnimation();
                return;
            }
        }
        // Keep polling until the quality result arrives or the retries run out
        if (this.query.owner.retryCount <= 30) {
            ChannelRepairView channelRepairView = this.query.owner;
            channelRepairView.retryCount++;
            this.query.owner.scheduleQuery(this.query.startTime, this.query.localMode);
            return;
        }
        this.query.owner.stopIconAnimation();
        this.query.owner.repairing = false;
        if (this.query.owner.listener != null) {
            this.query.owner.listener.onResult(this.quality24G, this.quality5G);
        }
    }
}
