/*
 * Posts a wifi quick connect mode setting to a fixed URL through AbsAsyncTask. The first argument
 * is sent as mode and the second as duration, and both are logged before the user lookup. The
 * cookie and router id are added only when both the user and the current router are known;
 * otherwise only the two settings are sent.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

/**
 * Wifi 快速上网
 */
public class SetWifiConnectModeTask extends AbsAsyncTask<Object> {

    private static final String TAG = "SetWifiConnectModeTask";

    public SetWifiConnectModeTask(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "https://api.router.example:80/" + "router/setwifiquickconnectmode";
    }

    @Override
    protected TreeMap<String, String> getParamMap(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        // params[0] and params[1] are read unconditionally, so callers must pass at least two
        // arguments.
        paramMap.put("mode", params[0]);
        paramMap.put("duration ", params[1]);
        LogUtil.d(TAG, "SetWifiConnectModeTask, mode = " + params[0] + ",duration = " + params[1]);
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if (userInfo != null && routerInfo != null) {
            paramMap.put("qt", userInfo.getCookieQT());
            paramMap.put("router_id", routerInfo.getRouterId());
        }
        return paramMap;
    }
}
