/*
 * Starts the guest network at device/guestNetStart, passing the first argument as waittime in both
 * parameter maps. The remote map also adds the cookie and router id when the user and current
 * router are both known. doPostExecute is not overridden, so the result comes from the base class.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

/**
 * 访客网络
 */
public class StartGuestNetTask extends AbsLocalRemoteAsyncTask<Object> {
    public StartGuestNetTask(Context context) {
        super(context);
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        // The value is passed through unchanged as a string, and callers must pass at least one
        // argument.
        paramMap.put("waittime", params[0]);
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("waittime", params[0]);
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if (userInfo != null && routerInfo != null) {
            paramMap.put("qt", userInfo.getCookieQT());
            paramMap.put("router_id", routerInfo.getRouterId());
        }
        return paramMap;
    }

    @Override
    public String getUrlSuffix() {
        return "device/guestNetStart";
    }
}
