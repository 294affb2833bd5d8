/*
 * Fetches the router's safety log of one type, given at construction, and turns each entry of the
 * response's "list" into a DeviceConfig whose fields hold the log values. The type is sent as
 * "type" on both local and remote requests and also decides which response keys fill two of the
 * fields. The task is made remote-only in the constructor; the remote request adds qt and
 * router_id when both the user and the router are known.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.DeviceConfig;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SafetyLogTask extends RouterTask {

    /**
     * Fixed for the life of the task; it is sent with every request and stamped on every parsed
     * entry.
     */
    private int logType;

    public SafetyLogTask(Context context, int logType) {
        super(context);
        this.logType = logType;
        setRemoteOnly(true);
    }

    @Override
    protected Object parseResponse(int errorCode, String message, Object data) {
        return parseLogList(errorCode, message, data);
    }

    /**
     * Returns null when the data is not an object or has no "list", but an empty list when "list"
     * is present and empty, so callers must handle both cases.
     */
    protected List parseLogList(int errorCode, String errorMsg, Object data) {
        super.parseResponse(errorCode, errorMsg, data);
        JSONObject dataObj = JsonUtil.asJsonObject(data);
        List result = null;
        if (dataObj != null) {
            JSONArray list = dataObj.optJSONArray("list");
            if (list != null) {
                result = new ArrayList();
                int number = list.length();
                if (number > 0) {
                    for (int i = 0; i < number; i++) {
                        // Entries that are not JSON objects are skipped, so the result can be
                        // shorter than the array.
                        JSONObject itemObj = list.optJSONObject(i);
                        if (itemObj != null) {
                            // DeviceConfig carries a log entry for SecurityHistoryAdapter: host is
                            // the description, user the time, token the address, secret the target
                            // and port the log type.
                            DeviceConfig info = new DeviceConfig();
                            info.setHost(itemObj.optString("desc"));
                            info.setUser(itemObj.optString("time"));
                            // type 3 entries are DNS records carrying dns_ip/host instead of ip/url
                            if (logType == 3) {
                                info.setToken(itemObj.optString("dns_ip"));
                                info.setSecret(itemObj.optString("host"));
                            } else {
                                info.setToken(itemObj.optString("ip"));
                                info.setSecret(itemObj.optString("url"));
                            }
                            info.setPort(logType);
                            result.add(info);
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public TreeMap buildLocalParams(String... params) {
        TreeMap treeMap = new TreeMap();
        // Sent as text, so a logType of 3 goes out as "3".
        treeMap.put("type", String.valueOf(logType));
        return treeMap;
    }

    @Override
    public TreeMap buildRemoteParams(String... params) {
        TreeMap treeMap = new TreeMap();
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if (userInfo != null && routerInfo != null ) {
            treeMap.put("router_id", routerInfo.getRouterId());
            treeMap.put("qt", userInfo.getQt());
        }
        // Added after the credential check and outside it, so the type is sent even when no user
        // or router is known.
        treeMap.put("type", String.valueOf(logType));
        return treeMap;
    }

    @Override
    public String getApiPath() {
        return "router/getSafetyLog";
    }
}
