/*
 * Asks the router for a factory reset through "router/factoryReset" and reads no execute
 * arguments. The local map is null. The remote map carries qt and the router id when a user and a
 * current router exist, and is empty otherwise.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class RouterResetTask extends AbsLocalRemoteAsyncTask<Object> {

    public RouterResetTask(Context context) {
        super(context);
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        // Returns null rather than an empty map; what happens with that is left to the base task.
        return null;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if (null != userInfo && null != routerInfo) {
            paramMap.put("qt", userInfo.getCookieQT());
            paramMap.put("router_id", routerInfo.getRouterId());
        }
        return paramMap;
    }

    @Override
    public String getUrlSuffix() {
        return "router/factoryReset";
    }
}
