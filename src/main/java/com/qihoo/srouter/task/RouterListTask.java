/*
 * Fetches the account's routers from the cloud's router/getRouterList and builds a map from router
 * id to RouterInfo. The qt token comes from the caller when one is given, otherwise from the
 * stored user, and check_online is always requested. parseResponse lets the base class see the
 * error code and message, then passes the data object to parseRouterMap, which is static and so
 * needs no task instance.
 */
package com.qihoo.srouter.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*************************************
 * 获取路由列表请求
 *
 *************************************/
public class RouterListTask extends BaseUrlTask {

    public RouterListTask(Context context) {
        super(context);
    }

    @Override
    protected Object parseResponse(int errorCode, String message, Object data) {
        return parseRouterListResult(errorCode, message, data);
    }

    @Override
    protected String getUrl() {
        return "https://api.service.example:80/".concat("router/getRouterList");
    }

    @Override
    protected TreeMap buildParams(String... params) {
        TreeMap treeMap = new TreeMap();
        // Always "1", whichever way qt is found.
        treeMap.put("check_online", "1");
        // A non-empty first argument wins over the stored user; with neither, the request goes
        // without qt.
        if (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) {
            treeMap.put("qt", params[0]);
        } else {
            UserInfo userInfo = OnlineManager.getUserInfo(getContext());
            if (userInfo != null) {
                treeMap.put("qt", userInfo.getQt());
            }
        }
        return treeMap;
    }

    /**
     * Returns null when the data is not a JSON object, but an empty map when it is one without
     * routers.
     */
    protected Map parseRouterListResult(int errorCode, String errorMsg, Object data) {
        super.parseResponse(errorCode, errorMsg, data);
        JSONObject routerListObj = JsonUtil.asJsonObject(data);
        if (routerListObj != null) {
            return parseRouterMap(routerListObj);
        }
        return null;
    }

    /**
     * Returns null only for a null input. Otherwise it returns a HashMap, empty if "list" is
     * missing or has no usable entries.
     */
    public static Map parseRouterMap(JSONObject routerListObj) {
        Map<String, RouterInfo> routerMap = null;
        if (routerListObj != null) {
            JSONArray routerArrayObj = routerListObj.optJSONArray("list");
            routerMap = new HashMap<String, RouterInfo>();
            if (routerArrayObj != null) {
                int num = routerArrayObj.length();
                if (num > 0) {
                    for (int i = 0; i < num; i++) {
                        JSONObject routerObj = routerArrayObj.optJSONObject(i);
                        if (routerObj != null) {
                            String routerId = routerObj.optString("router_id");
                            // Entries with no router_id are skipped. If two entries share an id,
                            // the later one replaces the earlier in the map.
                            if (!TextUtils.isEmpty(routerId)) {
                                RouterInfo routerInfo = new RouterInfo();
                                routerInfo.setRouterId(routerId);
                                routerInfo.setBoardId(routerObj.optString("board_id"));
                                routerInfo.setMac(routerObj.optString("mac"));
                                routerInfo.setBoardVersion(routerObj.optString("board_version"));
                                routerInfo.setRtoken(routerObj.optString("rtoken"));
                                // optInt gives 0 when is_online is missing.
                                routerInfo.setState(routerObj.optInt("is_online"));
                                routerInfo.setSsid(routerObj.optString("ssid"));
                                // Every router parsed from this list is marked as bound to the
                                // account.
                                routerInfo.setBindWith360Account(true);
                                routerMap.put(routerId, routerInfo);
                            }
                        }
                    }
                }
            }
        }
        return routerMap;
    }
}
