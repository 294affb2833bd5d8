/*
 * Handles the reply of AdminPwdSafetyTask, started by SafeGuardBanner.loadWiflyStatus. It sets the
 * banner's wiflyEnabled flag, redraws the banner and caches the flag for loadPrefs.
 */
package com.qihoo.srouter.activity.view;

import org.json.JSONObject;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.RouterUtils;

class WiflyStatusCallback extends ResultCallback {
    final SafeGuardBanner owner;

    WiflyStatusCallback(SafeGuardBanner banner) {
        super();
        owner = banner;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void parseResponse(int status, String message, Object data) {
        JSONObject infoObj = null;
        if (status == 0) {
            infoObj = JsonUtil.asJsonObject(data);
            if (infoObj != null) {
                int type = infoObj.optInt("type");
                // Only type 0 counts as enabled; a missing type also reads as 0 through optInt,
                // and so as enabled.
                owner.wiflyEnabled = type == 0;
                owner.showResult();
                owner.refreshItems();
                RouterUtils.setRouterPwdOk(owner.activity, owner.wiflyEnabled);
            }
        }
    }
}
