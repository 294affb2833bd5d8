/*
 * Handles the reply of ProtectElapseTask. It reads the day count, caches it for the current router
 * and writes it into the banner's result text, replacing the cached value that showScanResult
 * shows first.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.ex.cache.CacheDataStore;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import org.json.JSONObject;

class ProtectDaysCallback extends ResultCallback {
    final SafeGuardBanner owner;

    ProtectDaysCallback(SafeGuardBanner banner) {
        super();
        owner = banner;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void parseResponse(int status, String message, Object data) {
        JSONObject obj = null;
        int protectDays = 0;
        RouterInfo info = null;
        if (status == 0) {
            obj = JsonUtil.asJsonObject(data);
            if (obj != null) {
                protectDays = obj.optInt("num");
                // The count is clamped to at least 1, so a missing or zero num shows as 1 day, the
                // same floor that showScanResult applies.
                if(protectDays < 1) {
                    protectDays = 1;
                }
                info = OnlineManager.getCurrentRouterInfo(owner.activity);
                // Without a current router nothing is cached, but the count is still shown.
                if (info != null) {
                    CacheDataStore.saveInt(owner.activity, info.getMac() + "_safe_update_time2", protectDays);
                }
                owner.showProtectDays(protectDays);
            }
        }
    }
}
