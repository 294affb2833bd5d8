/*
 * Requests the router's device list from "device/getDeviceList" and keeps only the devices whose
 * net_control field is 0. Both parameter maps send need_check=1 and need_offline=0. The remote map
 * adds the router id and qt when a user and a current router are known. doPostExecute copies each
 * kept JSON entry, field by field, onto a new DeviceInfo.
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

public class QueryWiflyDevicesTask extends AbsLocalRemoteAsyncTask<DeviceInfo> {

    public QueryWiflyDevicesTask(Context context) {
        super(context);
        // This is set in the constructor, so it applies to every request this task sends.
        setIsCompress(true);
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("need_check","1");
        paramMap.put("need_offline","0");
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if (null != userInfo && null != routerInfo) {
            paramMap.put("router_id", routerInfo.getRouterId());
            paramMap.put("qt", userInfo.getCookieQT());
        }
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("need_check","1");
        paramMap.put("need_offline","0");
        return paramMap;
    }

    @Override
    protected List<DeviceInfo> doPostExecute(int stCode, String stMsg, Object vdataObj) {
        super.doPostExecute(stCode, stMsg, vdataObj);

        // The list is created up front, so this method never returns null. A reply that is not a
        // JSON object, or a missing "list" array, gives an empty list.
        List<DeviceInfo> list = new ArrayList<>();
        JSONObject retData = JsonUtil.asJsonObject(vdataObj);
        if (retData != null) {
            JSONArray devices = retData.optJSONArray("list");

            if (devices != null) {
                int len = devices.length();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        JSONObject deviceJson = devices.optJSONObject(i);
                        if (null != deviceJson) {
                            // optInt returns 0 when net_control is absent or not numeric, so such
                            // entries count as status 0 and are kept. Example: entries with
                            // net_control 0, 1 and missing give two DeviceInfo objects.
                            int status = deviceJson.optInt("net_control");
                            if (status == 0) {
                                DeviceInfo deviceInfo = new DeviceInfo();
                                // Each setter reads one JSON field. Absent int fields default to 0
                                // and absent strings to "".
                                deviceInfo.setDeviceName(deviceJson.optString("endname"));
                                deviceInfo.setVendor(deviceJson.optString("device_model"));
                                deviceInfo.setDeviceType(deviceJson.optInt("device_type"));
                                deviceInfo.setDeviceMac(deviceJson.optString("endmac"));
                                deviceInfo.setNetable(deviceJson.optInt("endenabled"));
                                deviceInfo.setOnline(deviceJson.optInt("endonline"));
                                deviceInfo.setDownSpeed(deviceJson.optInt("endspddown"));
                                // This is always 0 here, because only entries with net_control 0
                                // reach this point.
                                deviceInfo.setDeviceStatus(deviceJson.optInt("net_control"));
                                deviceInfo.setConnectTime(deviceJson.optInt("connect_time"));
                                deviceInfo.setConnectPoint(deviceJson.optInt("signal_strength"));
                                deviceInfo.setNetControl(deviceJson.optInt("connect_point"));
                                deviceInfo.setWifiFlag(deviceJson.optInt("is_wifi"));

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
}
