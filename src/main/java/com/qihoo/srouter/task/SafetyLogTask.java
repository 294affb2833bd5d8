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
                        JSONObject itemObj = list.optJSONObject(i);
                        if (itemObj != null) {
                            DeviceConfig info = new DeviceConfig();
                            info.setDesc(itemObj.optString("desc"));
                            info.setTime(itemObj.optString("time"));
                            // type 3 entries are DNS records carrying dns_ip/host instead of ip/url
                            if (logType == 3) {
                                info.setIp(itemObj.optString("dns_ip"));
                                info.setTarget(itemObj.optString("host"));
                            } else {
                                info.setIp(itemObj.optString("ip"));
                                info.setTarget(itemObj.optString("url"));
                            }
                            info.setType(logType);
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
        treeMap.put("type", String.valueOf(logType));
        return treeMap;
    }

    @Override
    public TreeMap buildRemoteParams(String... params) {
        TreeMap treeMap = new TreeMap();
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if (userInfo != null && routerInfo != null ) {
            treeMap.put("router_id", routerInfo.getName());
            treeMap.put("qt", userInfo.getQt());
        }
        treeMap.put("type", String.valueOf(logType));
        return treeMap;
    }

    @Override
    public String getApiPath() {
        return "router/getSafetyLog";
    }
}
