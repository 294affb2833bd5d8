/*
 * Requests only the two Wi-Fi configuration sections of the router info, through
 * FetchRouterInfoTask. It builds a RouterInfo holding just the SSID, on/off state and password of
 * the 2.4G and 5G bands. The local call sends only the two section flags; the remote call adds the
 * account's qt and the router id. doPostExecute returns null when the payload is not a JSON
 * object.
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
 * 只获取wifi相关信息
 * 参数格式："param":{ "wifi_2gconfig":1, "wifi_5gconfig":1}
 *
 */
public class QueryWifiStateTask extends FetchRouterInfoTask {
    
    /**
     * Compression stays on through FetchRouterInfoTask's constructor. Only the two wifi sections
     * are requested.
     */
    public QueryWifiStateTask(Context context) {
        super(context);
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... args) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        // Each section is requested with the string "1"; the map holds strings only.
        paramMap.put("wifi_2gconfig", "1");
        paramMap.put("wifi_5gconfig", "1");
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... args) {
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("wifi_2gconfig", "1");
        paramMap.put("wifi_5gconfig", "1");
        
        if (userInfo != null && routerInfo != null) {
            paramMap.put("qt", userInfo.getCookieQT());
            paramMap.put("router_id", routerInfo.getRouterId());
        }
        return paramMap;
    }

    @Override
    protected RouterInfo doPostExecute(int errno, String errstr, Object data) {
        // The base class's handling runs first and its result is dropped; the RouterInfo built
        // below replaces it.
        super.doPostExecute(errno, errstr, data);
        JSONObject retObj = JsonUtil.asJsonObject(data);
        if (retObj != null) {
            // A fresh RouterInfo, not the current router's, so only the Wi-Fi fields set below
            // carry values; a missing section leaves that band's fields at their defaults.
            RouterInfo info = new RouterInfo();
            
            JSONObject wifiObj = retObj.optJSONObject("wifi_2gconfig");
            if (wifiObj != null) {
                info.setSsid(wifiObj.optString("wifi_ssid_2g"));
                // optInt gives 0 when wifi_status_2g is missing or not a number, and the same
                // holds for the 5G status below.
                info.setWifiStatus(wifiObj.optInt("wifi_status_2g"));
                // A missing 2.4G password reads as 无, whereas a missing 5G password reads as an
                // empty string.
                info.setWifiPwd(wifiObj.optString("wifi_pw_2g", "无"));
            }
            JSONObject wifi5GObj = retObj.optJSONObject("wifi_5gconfig");
            if(wifi5GObj != null){
                info.setSsid5g(wifi5GObj.optString("wifi_ssid_5g"));
                info.setWifiStatus5g(wifi5GObj.optInt("wifi_status_5g"));
                info.setWifiPwd5g(wifi5GObj.optString("wifi_pw_5g"));
            }
            
            return info;
        }
        
        return null;
    }
    
}
