/*
 * Fetches the devices on the guest network from "device/guestNetList". It keeps only those whose
 * connect duration fits within the guest mode period reported in the same response. Remote calls
 * carry router_id and qt when the user and router are both known, and no local parameter map is
 * provided. Each kept entry becomes a DeviceInfo holding name, model, type, MAC, Wi-Fi flag, alias
 * and its connect duration as the last-active value.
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

public class QueryGuestDevicesTask extends AbsLocalRemoteAsyncTask<DeviceInfo> {


    public QueryGuestDevicesTask(Context context) {

        super(context);
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();

        final UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        final RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if ((null != userInfo) && (null != routerInfo)) {
            paramMap.put("router_id", routerInfo.getRouterId());
            paramMap.put("qt", userInfo.getCookieQT());
        }
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        // Returns null instead of a parameter map, so local calls get no parameters from this
        // task.
        return null;
    }

    @Override
    protected List<DeviceInfo> doPostExecute(int stCode, String stMsg,
            Object vdataObj) {
        super.doPostExecute(stCode, stMsg, vdataObj);
        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        
        final JSONObject retData = JsonUtil.asJsonObject(vdataObj);
        if (null != retData) {
            // optLong yields 0 when guest_start_time is absent, in which case only devices with a
            // connect_duration of 0 or less pass the filter below.
            final long guestModeDuration = retData.optLong("guest_start_time");
            
           final JSONArray devices = retData.optJSONArray("list");
           
           if (null != devices) {
               final int len = devices.length();
               
               if (len > 0) {
                   
                   JSONObject deviceJson = null;
                   DeviceInfo deviceInfo = null;
                   for(int i = 0; i < len; i++) {
                       deviceJson = devices.optJSONObject(i);
                       
                       if (null != deviceJson) {
                           deviceInfo = new DeviceInfo();
                           deviceInfo.setDeviceName(deviceJson.optString("endname"));
                           deviceInfo.setVendor(deviceJson.optString("device_model"));
                           deviceInfo.setDeviceType(deviceJson.optInt("device_type"));
                           deviceInfo.setDeviceMac(deviceJson.optString("endmac"));
                           deviceInfo.setWifiFlag(deviceJson.optInt("is_wifi"));
                           deviceInfo.setAliasName(deviceJson.optString("alias_name"));
                           // Worked example of the filter: with guest_start_time 600, a device
                           // with connect_duration 300 is kept and one with 900 is dropped; equal
                           // values are kept.
                           deviceInfo.setLastActive(deviceJson.optLong("connect_duration"));
                           // only devices connected within the guest mode period
                           if (deviceInfo.getLastActive() <= guestModeDuration) {
                               list.add(deviceInfo);
                           }
                       }
                   }
               }
           }
        }
        // Returns an empty list rather than null when the payload is not an object or holds no
        // "list" array.
        return list;
    }

    @Override
    public String getUrlSuffix() {

        return "device/guestNetList";
    }

}
