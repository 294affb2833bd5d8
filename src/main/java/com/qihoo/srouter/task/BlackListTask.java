/*
 * Asks the cloud for the current router's blocked devices and turns each entry of the response's
 * "list" array into a DeviceInfo. Remote parameters are the user's qt and the router's id, added
 * only when both are known; local parameters are null. parseResponse passes straight to
 * parseBlackList, which first lets the base class see the error code and message.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackListTask extends RouterTask {

    public BlackListTask(Context context) {
        super(context);
    }

    @Override
    protected Object parseResponse(int errorCode, String message, Object data) {
        return parseBlackList(errorCode, message, data);
    }

    /**
     * Always returns a list, never null. It is empty when the data is not an object, has no
     * "list", or the list is empty. Entries that are not JSON objects are skipped, so a list of
     * three holding one string yields two devices.
     */
    protected List parseBlackList(int errorCode, String errorMsg, Object data) {
        super.parseResponse(errorCode, errorMsg, data);
        List result = new ArrayList();
        JSONObject dataObj = JsonUtil.asJsonObject(data);
        if (dataObj != null) {
            JSONArray list = dataObj.optJSONArray("list");
            if (list != null) {
                int number = list.length();
                if (number > 0) {
                    for (int i = 0; i < number; i++) {
                        JSONObject itemObj = list.optJSONObject(i);
                        if (itemObj != null) {
                            DeviceInfo info = new DeviceInfo();
                            // optString gives "" and optInt gives 0 for a missing key, so a
                            // partial entry still produces a device, just with blank fields.
                            info.setDeviceName(itemObj.optString("endname"));
                            info.setVendor(itemObj.optString("device_model"));
                            info.setDeviceType(itemObj.optInt("device_type"));
                            info.setDeviceMac(itemObj.optString("endmac"));
                            info.setIpv4(itemObj.optString("endipv4"));
                            info.setIpv6(itemObj.optString("endipv6"));
                            info.setWifiFlag(itemObj.optInt("is_wifi"));
                            info.setAliasName(itemObj.optString("alias_name"));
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
        return null;
    }

    @Override
    public TreeMap buildRemoteParams(String... params) {
        TreeMap treeMap = new TreeMap();
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        // The keys go into a TreeMap, so they are sent sorted whatever the order of the puts; if
        // either lookup fails, no key is added.
        if (userInfo != null && routerInfo != null ) {
            treeMap.put("router_id", routerInfo.getRouterId());
            treeMap.put("qt", userInfo.getQt());
        }
        return treeMap;
    }

    @Override
    public String getApiPath() {
        return "device/getBlackList";
    }
}
