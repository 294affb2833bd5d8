/*
 * Router task that sends sw from the first argument on either route. The cloud form also adds the
 * login token and router id when both are known, and the local command is router.setPermitAdvance.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class SetPermitAdvanceTask extends RouterTask {

    public SetPermitAdvanceTask(Context context) {
        super(context);
    }
    @Override
    public String getApiPath() {
        return "router/setPermitAdvance";
    }

    @Override
    public TreeMap buildLocalParams(String... args) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // sw_type is fixed to 1 on both routes, so only sw changes between calls.
        params.put("sw_type", "1");
        params.put("sw", args[0]);
        return params;
    }

    @Override
    public TreeMap buildRemoteParams(String... args) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("sw_type", "1");
        params.put("sw", args[0]);
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if (userInfo != null && routerInfo != null) {
            params.put("qt", userInfo.getQt());
            params.put("router_id", routerInfo.getRouterId());
        }
        return params;
    }
}
