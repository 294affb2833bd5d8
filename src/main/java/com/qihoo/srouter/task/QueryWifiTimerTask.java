/*
 * Fetches the Wi-Fi timer from router/getWifiTimer and returns the payload as a raw JSONObject, or
 * null when it is not an object. There are no local parameters. The remote call sends qt and
 * router_id, or an empty map when the user or the router is unknown.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 获取 wifi timer信息
 *
 */
public class QueryWifiTimerTask extends AbsLocalRemoteAsyncTask<JSONObject> {

    public QueryWifiTimerTask(Context context) {
        super(context);
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... args) {
        return null;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... args) {
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        if (userInfo != null && routerInfo != null) {
            paramMap.put("qt", userInfo.getCookieQT());
            paramMap.put("router_id", routerInfo.getRouterId());
        }
        return paramMap;
    }

    @Override
    protected JSONObject doPostExecute(int errno, String errstr, Object data) {
        super.doPostExecute(errno, errstr, data);
        // No fields are read here; the caller interprets the timer object itself.
        return JsonUtil.asJsonObject(data);
    }

    @Override
    public String getUrlSuffix() {
        return "router/getWifiTimer";
    }
    
}
