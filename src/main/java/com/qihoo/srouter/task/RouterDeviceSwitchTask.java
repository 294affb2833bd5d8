/*
 * Switches a device by MAC address. Status 1 selects "device/closeDevice" and any other value
 * selects "device/openDevice". The status and the MAC come from the constructor, and execute
 * arguments are never read. The remote map adds qt and the router id to the mac only when a user
 * and a current router are known.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class RouterDeviceSwitchTask extends AbsLocalRemoteAsyncTask<Object> {
    /**
     * Defaults to -1 but the only constructor always overwrites it.
     */
    private int mDeviceStatus = -1;
    private String mDeviceMac;

    public RouterDeviceSwitchTask(Context context, int deviceStatus, String mac) {
        super(context);
        mDeviceStatus = deviceStatus;
        mDeviceMac = mac;
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("mac", mDeviceMac);
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        // Unlike the local map, the remote map holds no mac when the user or the current router is
        // missing. It is then empty.
        if (null != userInfo && null != routerInfo) {
            paramMap.put("qt", userInfo.getCookieQT());
            paramMap.put("router_id", routerInfo.getRouterId());
            paramMap.put("mac", mDeviceMac);
        }
        return paramMap;
    }

    @Override
    public String getUrlSuffix() {
        // Example: status 1 calls closeDevice, while 0 or -1 calls openDevice.
        return (mDeviceStatus == 1) ? "device/closeDevice" : "device/openDevice";
    }
}
