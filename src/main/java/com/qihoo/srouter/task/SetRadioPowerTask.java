/*
 * Router task that sets radio power, sending freq and power from the first two arguments on either
 * route. The cloud form adds the login token and router id when both are known. Its result is a
 * success marker, not parsed data.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class SetRadioPowerTask extends RouterTask {

    public SetRadioPowerTask(Context context) {
        super(context);
    }
    @Override
    public String getApiPath() {
        return "router/updateRadioPower";
    }

    /**
     * TRUE once the router answered; the callback's code tells whether it took the new power.
     */
    @Override
    protected Object parseResponse(int stcode, String stdesc, Object retJson) {
        super.parseResponse(stcode, stdesc, retJson);
        // Any nonzero status, e.g. 1, gives null, so callers see TRUE only when the status is 0;
        // the reply data itself is ignored.
        return stcode == 0 ? Boolean.TRUE : null;
    }

    @Override
    public TreeMap buildLocalParams(String... args) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("freq", args[0]);
        params.put("power", args[1]);
        return params;
    }

    @Override
    public TreeMap buildRemoteParams(String... args) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("freq", args[0]);
        params.put("power", args[1]);
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if (userInfo != null && routerInfo != null) {
            params.put("qt", userInfo.getQt());
            params.put("router_id", routerInfo.getRouterId());
        }
        return params;
    }
}
