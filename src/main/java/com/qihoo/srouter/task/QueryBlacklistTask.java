/*
 * Fetches the blocked-device list for the current router from the remote "device/getBlackList"
 * endpoint and turns it into DeviceInfo objects. The base task sends the parameters built here,
 * then hands the response payload to doPostExecute. That method walks the "list" array and copies
 * each entry's name, model, type, MAC, IPv4 and IPv6 addresses, Wi-Fi flag and alias into a new
 * DeviceInfo.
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

public class QueryBlacklistTask extends AbsLocalRemoteAsyncTask<List<DeviceInfo>> {

    public QueryBlacklistTask(Context context) {
        super(context);
    }

    @Override
    protected List<DeviceInfo> doPostExecute(int stCode, String stMsg,
            Object vdataObj) {
        super.doPostExecute(stCode, stMsg, vdataObj);
        // The list is created up front so callers receive an empty list, not null, when the
        // payload is not a JSON object or has no "list" array.
        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        
        final JSONObject retData = JsonUtil.asJsonObject(vdataObj);
        if (null != retData) {
            final JSONArray devices = retData.optJSONArray("list");
            
            if (null != devices) {
                final int len = devices.length();
                if (len > 0) {
                    JSONObject deviceJson = null;
                    DeviceInfo deviceInfo = null;
                    for(int i = 0; i < len; i++) {
                        deviceJson = devices.optJSONObject(i);
                        // Non-object elements are skipped, so the result can be shorter than the
                        // array; for example [{...}, 5, {...}] yields two devices.
                        if (null != deviceJson) {
                            deviceInfo = new DeviceInfo();
                            deviceInfo.setDeviceName(deviceJson.optString("endname"));
                            deviceInfo.setVendor(deviceJson.optString("device_model"));
                            // optInt and optString fall back to 0 and an empty string for missing
                            // keys, so a sparse entry still produces a DeviceInfo.
                            deviceInfo.setDeviceType(deviceJson.optInt("device_type"));
                            deviceInfo.setDeviceMac(deviceJson.optString("endmac"));
                            deviceInfo.setIpv4(deviceJson.optString("endipv4"));
                            deviceInfo.setIpv6(deviceJson.optString("endipv6"));
                            deviceInfo.setWifiFlag(deviceJson.optInt("is_wifi"));
                            deviceInfo.setAliasName(deviceJson.optString("alias_name"));
                            list.add(deviceInfo);
                        }
                    }
                }
            }
        }
        
        return list;
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        // Returns null rather than an empty map, so local calls get no parameters from this task.
        return null;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        
        final UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        final RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        // Both the signed-in user and the current router are needed; if either is missing the map
        // stays empty and the request goes out without router_id or qt.
        if ((null != userInfo) && (null != routerInfo)) {
            paramMap.put("router_id", routerInfo.getRouterId());
            paramMap.put("qt", userInfo.getCookieQT());
        }
        
        return paramMap;
    }

    @Override
    public String getUrlSuffix() {
        return "device/getBlackList";
    }

}
