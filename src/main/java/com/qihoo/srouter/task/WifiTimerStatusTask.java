/*
 * Requests router/getWifiTimer, the same path the timer query uses, on the RouterTask base.
 * buildRemoteParams adds qt from UserInfo.getQt and the router id. parseResponse delegates to
 * parseWifiTimer, which returns the object without reading it. Without a signed-in user or a
 * current router, the remote map is empty, not null.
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
 * Fetches the Wi-Fi timer settings and hands the raw JSON object to the callback.
 */
public class WifiTimerStatusTask extends RouterTask {
    public WifiTimerStatusTask(Context context) {
        super(context);
    }

    @Override
    protected Object parseResponse(int stcode, String stdesc, Object retJson) {
        return parseWifiTimer(stcode, stdesc, retJson);
    }

    /**
     * Returns null when the payload is not a JSON object; no fields are interpreted here.
     */
    protected JSONObject parseWifiTimer(int stcode, String stdesc, Object retJson) {
        // The base parse runs first and its result is thrown away.
        super.parseResponse(stcode, stdesc, retJson);
        return JsonUtil.asJsonObject(retJson);
    }

    @Override
    public TreeMap buildLocalParams(String... params) {
        // No local parameters; returns null.
        return null;
    }

    @Override
    public TreeMap buildRemoteParams(String... params) {
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo currentRouter = OnlineManager.getCurrentRouterInfo(getContext());
        TreeMap map = new TreeMap();
        if (userInfo != null && currentRouter != null) {
            // getQt gives "Q=<q>;T=<t>", the same value as getCookieQT.
            map.put("qt", userInfo.getQt());
            map.put("router_id", currentRouter.getRouterId());
        }
        return map;
    }

    @Override
    public String getApiPath() {
        return "router/getWifiTimer";
    }
}
