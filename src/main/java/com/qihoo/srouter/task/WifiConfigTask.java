/*
 * Fetches only the 2.4G and 5G Wi-Fi config sections and returns a RouterInfo holding just the
 * SSID, status and password of each band. It inherits the full-info task's compression and ticket
 * check, and still runs the inherited parser before building its own result.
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
 * Inherits getApiPath, so it calls "router/getRouterInfo" with fewer sections.
 */
public class WifiConfigTask extends RouterFullInfoTask {
    /**
     * The parent constructor already turns compression on.
     */
    public WifiConfigTask(Context context) {
        super(context);
    }

    /**
     * Dispatches to the override below, so the callback receives its narrower RouterInfo.
     */
    @Override
    protected Object parseResponse(int stcode, String stdesc, Object retJson) {
        return parseRouterInfo(stcode, stdesc, retJson);
    }

    /**
     * Local and remote both ask for the two Wi-Fi sections only.
     */
    @Override
    public TreeMap buildLocalParams(String... params) {
        TreeMap map = new TreeMap();
        map.put("wifi_2gconfig", "1");
        map.put("wifi_5gconfig", "1");
        return map;
    }

    /**
     * qt and router_id are sent only when both the user and the current router are known.
     */
    @Override
    public TreeMap buildRemoteParams(String... params) {
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo currentRouter = OnlineManager.getCurrentRouterInfo(getContext());
        TreeMap map = new TreeMap();
        map.put("wifi_2gconfig", "1");
        map.put("wifi_5gconfig", "1");
        if (userInfo != null && currentRouter != null) {
            map.put("qt", userInfo.getQt());
            map.put("router_id", currentRouter.getRouterId());
        }
        return map;
    }

    /**
     * The returned object carries no router id, MAC, state or channel, since none of them is
     * copied from the stored router here.
     */
    @Override
    protected RouterInfo parseRouterInfo(int stcode, String stdesc, Object retJson) {
        // Runs the full parser, with its stored-router lookups, and discards its result.
        super.parseRouterInfo(stcode, stdesc, retJson);
        JSONObject jsonObject = JsonUtil.asJsonObject(retJson);
        RouterInfo routerInfo = null;

        // Null when vdata is not a JSON object.
        if (jsonObject != null) {
            routerInfo = new RouterInfo();

            JSONObject wifi2gConfig = jsonObject.optJSONObject("wifi_2gconfig");
            if (wifi2gConfig != null) {
                routerInfo.setSsid(wifi2gConfig.optString("wifi_ssid_2g")); // wifi名称
                routerInfo.setWifiStatus(wifi2gConfig.optInt("wifi_status_2g")); // wifi状态
                // A missing 2.4G password becomes "无", while a missing 5G password below becomes
                // an empty string.
                routerInfo.setWifiPwd(wifi2gConfig.optString("wifi_pw_2g", "无"));
            }

            JSONObject wifi5gConfig = jsonObject.optJSONObject("wifi_5gconfig");
            if (wifi5gConfig != null) {
                routerInfo.setSsid5g(wifi5gConfig.optString("wifi_ssid_5g")); // wifi名称
                routerInfo.setWifiStatus5g(wifi5gConfig.optInt("wifi_status_5g")); // wifi状态
                // Only the SSID, status and password are taken; channel and quality keys are
                // ignored.
                routerInfo.setWifiPwd5g(wifi5gConfig.optString("wifi_pw_5g"));
            }
        }

        // Holds only the Wi-Fi fields of the bands that were present in the reply.
        return routerInfo;
    }
}
