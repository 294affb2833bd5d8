/*
 * Sends a wifi on/off request to a fixed full URL through AbsAsyncTask. The first argument is sent
 * as sw and an optional second argument as type. When a user and a current router are both known,
 * the map also gets the cookie, the router id, and the router's getWifiStatus and getWifiStatus5g
 * values as sw_2g and sw_5g.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class RouterWifiSwitchTask extends AbsAsyncTask<Object> {

    public RouterWifiSwitchTask(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "https://api.router.example:80/" + "router/wifiControl";
    }

    @Override
    protected TreeMap<String, String> getParamMap(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        // Read before any length check, so callers must pass at least one argument.
        paramMap.put("sw", params[0]);
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if (userInfo != null && routerInfo != null) {
            paramMap.put("qt", userInfo.getCookieQT());
            paramMap.put("router_id", routerInfo.getRouterId());
            // For example, ("1") sends no type, while ("1", "x") sends type=x. Even then, type is
            // added only inside the user-and-router branch.
            if (params != null && params.length > 1) {
                paramMap.put("type", params[1]);
            }
            paramMap.put("sw_2g", String.valueOf(routerInfo.getWifiStatus()));
            paramMap.put("sw_5g", String.valueOf(routerInfo.getWifiStatus5g()));
        }
        return paramMap;
    }
}
