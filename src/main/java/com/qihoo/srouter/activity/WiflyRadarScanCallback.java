/*
 * Handles a radar scan reply for WiflyActivity by adding the "2.4G" and "5G" counts (missing keys
 * count as 0). Nothing happens on failure or when the data is not an object.
 */
package com.qihoo.srouter.activity;

import org.json.JSONObject;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.JsonUtil;

class WiflyRadarScanCallback extends ResultCallback {

    final WiflyActivity activity;

    WiflyRadarScanCallback(WiflyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void parseResponse(int status, String msg, Object data) {
        int scan = 0;
        int maxCount = 30;
        if (status == 0) {
            JSONObject json = JsonUtil.asJsonObject(data);
            if (json != null) {
                scan = json.optInt("2.4G") + json.optInt("5G");
                if (scan != 0) {
                    // Targets are capped at maxCount. For example, 45 shows 30 and 12 shows 12. A
                    // zero sum draws no targets.
                    activity.radarView.showTargets(scan > maxCount ? maxCount : scan);
                }
                final int value = scan;
                // The result text is posted 3000 ms later through WiflyRadarResultRunnable, even
                // when the scan sum is zero.
                activity.radarView.postDelayed(new WiflyRadarResultRunnable(this, value), 3000);
            }
        }
    }
}
