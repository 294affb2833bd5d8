/*
 * Sets a wifi radio's power level at router/updateRadioPower, taking freq from the first argument
 * and power from the second. Both parameter maps carry these. The remote map adds the cookie and
 * router id only when the user and the current router are both known. doPostExecute is not
 * overridden, so the result comes from the base class.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

/**
 * 设置wifi发射功率
 */
public class UpdateWifiPowerTask extends AbsLocalRemoteAsyncTask<Object> {

    public UpdateWifiPowerTask(Context context) {
        super(context);
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        // Both arguments are required and sent as unchanged strings; nothing here checks their
        // allowed values.
        paramMap.put("freq", params[0]);
        paramMap.put("power", params[1]);
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("freq", params[0]);
        paramMap.put("power", params[1]);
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
        return "router/updateRadioPower";
    }
}
