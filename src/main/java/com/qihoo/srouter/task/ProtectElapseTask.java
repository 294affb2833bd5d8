/*
 * Fetches the security/getProtectElapse result for the current router from the cloud and returns
 * the response data converted to a JSON object. Only a remote request is built, carrying the
 * user's qt and the router id.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class ProtectElapseTask extends RouterTask {

    public ProtectElapseTask(Context context) {
        super(context);
    }

    @Override
    protected Object parseResponse(int errorCode, String message, Object data) {
        // No base handling of the error code or message runs here, and the converted object may be
        // null.
        return JsonUtil.asJsonObject(data);
    }

    @Override
    public TreeMap buildRemoteParams(String... params) {
        TreeMap treeMap = new TreeMap();
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        // When either lookup fails, the request is sent with an empty map.
        if (userInfo != null && routerInfo != null ) {
            treeMap.put("qt", userInfo.getQt());
            treeMap.put("router_id", routerInfo.getRouterId());
        }
        return treeMap;
    }

    @Override
    public TreeMap buildLocalParams(String... params) {
        return null;
    }

    @Override
    public String getApiPath() {
        return "security/getProtectElapse";
    }
}
