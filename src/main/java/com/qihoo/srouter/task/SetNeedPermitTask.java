/*
 * Router task that sets the need_permit switch together with pw_ability, taken in that order from
 * the first two arguments. Both routes send the same two fields, and the cloud form also adds the
 * login token and router id when both are known. With no command override, the local command is
 * router.setNeedPermit.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class SetNeedPermitTask extends RouterTask {

    public SetNeedPermitTask(Context context) {
        super(context);
    }
    @Override
    public String getApiPath() {
        return "router/setNeedPermit";
    }

    @Override
    public TreeMap buildLocalParams(String... args) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("need_permit", args[0]);
        params.put("pw_ability", args[1]);
        return params;
    }

    @Override
    public TreeMap buildRemoteParams(String... args) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("need_permit", args[0]);
        params.put("pw_ability", args[1]);
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if (userInfo != null && routerInfo != null) {
            params.put("qt", userInfo.getQt());
            params.put("router_id", routerInfo.getRouterId());
        }
        return params;
    }
}
