/*
 * Loads the current router's device list from "device/getDeviceList", with response compression
 * enabled. Both parameter maps set need_check to 1 and need_offline to 0; the remote map also adds
 * router_id and qt when the user and router are known. doPostExecute keeps entries by their
 * net_control value and builds a DeviceInfo for each kept entry. It also sets the blocked flag on
 * any device whose MAC matches the response's accelerate_mac field.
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

public class QueryDevicesTask extends AbsLocalRemoteAsyncTask<DeviceInfo> {


    public QueryDevicesTask(Context context) {

        super(context);
        // Set in the constructor so compression is in place before any request is issued.
        setIsCompress(true);
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        // These two flags also appear in getLocalParam; a change here must be mirrored there to
        // keep the local and remote requests consistent.
        paramMap.put("need_check", "1");
        paramMap.put("need_offline", "0");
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
        final TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("need_check", "1");
        paramMap.put("need_offline", "0");
        return paramMap;
    }

    @Override
    protected List<DeviceInfo> doPostExecute(int stCode, String stMsg,
            Object vdataObj) {
        super.doPostExecute(stCode, stMsg, vdataObj);
        // Always returns a list, which is empty when the payload is not an object or lacks "list".
        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        
        final JSONObject retData = JsonUtil.asJsonObject(vdataObj);
        if (null != retData) {
           final JSONArray devices = retData.optJSONArray("list");
           
           // Read once per response and compared against each device MAC below; optString gives an
           // empty string when the key is absent.
           String accelerateMac = retData.optString("accelerate_mac");
           
           if (null != devices) {
               final int len = devices.length();
               
               if (len > 0) {
                   
                   JSONObject deviceJson = null;
                   DeviceInfo deviceInfo = null;
                   for(int i = 0; i < len; i++) {
                       deviceJson = devices.optJSONObject(i);
                       
                       if (null != deviceJson) {
                           final int deviceStatus = deviceJson.optInt("net_control");
                           
                           // Only net_control values 0, 2, 3 and 4 are kept; an entry with 1 or 5
                           // is dropped, while one with no net_control reads as 0 through optInt
                           // and is kept.
                           if (deviceStatus == 3
                                   || deviceStatus == 2
                                   || deviceStatus == 4
                                   || deviceStatus == 0) {
                               deviceInfo = new DeviceInfo();
                               deviceInfo.setDeviceName(deviceJson.optString("endname"));
                               deviceInfo.setVendor(deviceJson.optString("device_model"));
                               deviceInfo.setDeviceType(deviceJson.optInt("device_type"));
                               deviceInfo.setDeviceMac(deviceJson.optString("endmac"));
                               deviceInfo.setNetable(deviceJson.optInt("endenabled"));
                               deviceInfo.setOnline(deviceJson.optInt("endonline"));
                               deviceInfo.setDownSpeed(deviceJson.optInt("endspddown"));
                               deviceInfo.setUpSpeed(deviceJson.optInt("endspdup"));
                               // The same net_control value that passed the filter is stored as
                               // the device status.
                               deviceInfo.setDeviceStatus(deviceStatus);
                               deviceInfo.setConnectTime(deviceJson.optInt("connect_time"));
                               deviceInfo.setConnectPoint(deviceJson.optInt("signal_strength"));
                               deviceInfo.setNetControl(deviceJson.optInt("connect_point"));
                               deviceInfo.setWifiFlag(deviceJson.optInt("is_wifi"));
                               deviceInfo.setAliasName(deviceJson.optString("alias_name"));
                               // Missing limit values default to 0 through the explicit optLong
                               // fallback.
                               deviceInfo.setRxBytes(deviceJson.optLong("limitdownload", 0));
                               deviceInfo.setTxBytes(deviceJson.optLong("limitupload", 0));
                               // Devices whose MAC equals accelerate_mac get the blocked flag set;
                               // every other device has it explicitly cleared, so a reused
                               // DeviceInfo value never carries over.
                               if (null != accelerateMac && accelerateMac.equals(deviceInfo.getDeviceMac())) {
                                   deviceInfo.setBlocked(true);
                                } else {
                                    deviceInfo.setBlocked(false);
                                }
                               list.add(deviceInfo);
                           }
                       }
                   }
               }
           }
        }
        return list;
    }

    @Override
    public String getUrlSuffix() {

        return "device/getDeviceList";
    }

    @Override
    protected boolean isNeedToShowErrorDialog() {
        return true;
    }

}
