/*
 * Permits or denies a device by MAC address. Control status 1 selects "device/permitDevice", and
 * any other value selects "device/denyDevice". The MAC, the status and the "to_black" flag all
 * come from the constructor, and both parameter maps ignore execute arguments. A given router id
 * that differs from the current router's id forces the remote path. The reply is reduced to a
 * DeviceInfo that carries only an online value.
 */
package com.qihoo.srouter.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

public class RouterDeviceControlTask extends AbsLocalRemoteAsyncTask<DeviceInfo> {
    /**
     * Defaults to -1 but every constructor overwrites it. Only the value 1 selects the permit
     * endpoint.
     */
    private int mControlStatus = -1;
    private String mDeviceMac;
    /**
     * Sent as "to_black". It stays 1 unless the constructor that takes an int addToBlackList sets
     * it.
     */
    private int mAddToBlackList = 1;
    /**
     * Null from the three-argument constructor and from the int-flag constructor, which ties those
     * tasks to the current router.
     */
    private String mRouterId;

    public RouterDeviceControlTask(Context context, int controlStatus, String mac, String routerId) {
        super(context);
        mControlStatus = controlStatus;
        mDeviceMac = mac;
        mRouterId = routerId;
    }

    public RouterDeviceControlTask(Context context, int controlStatus, String mac) {
        this(context, controlStatus, mac, null);
    }

    public RouterDeviceControlTask(Context context, int controlStatus, String mac, int addToBlackList) {
        // This constructor takes no router id, so it always targets the current router.
        this(context, controlStatus, mac, null);
        mAddToBlackList = addToBlackList;
    }

    @Override
    protected boolean isForceRemote() {
        // A router id other than the current router's can only be reached remotely
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(mContext);
        if (null == routerInfo) {
            if (!TextUtils.isEmpty(mRouterId)) {
                return true;
            }
        } else {
            String globalRouterId = routerInfo.getRouterId();
            if (TextUtils.isEmpty(globalRouterId)) {
                if (!TextUtils.isEmpty(mRouterId)) {
                    return true;
                }
            } else {
                // Example: with current id "AB12", a given "ab12" leaves the choice to the base
                // task, while a given "CD34" forces remote.
                if (!TextUtils.isEmpty(mRouterId) && !mRouterId.equalsIgnoreCase(globalRouterId)) {
                    return true;
                }
            }
        }

        return super.isForceRemote();
    }

    @Override
    protected DeviceInfo doPostExecute(int stCode, String stMsg, Object vdataObj) {
        super.doPostExecute(stCode, stMsg, vdataObj);

        // Stays null when the reply is not a JSON object. Otherwise a DeviceInfo is returned whose
        // online value defaults to 0 if the field is absent.
        DeviceInfo info = null;
        JSONObject jsonObj = JsonUtil.asJsonObject(vdataObj);
        LogUtil.d("RouterDeviceControlTask", "RouterDeviceControlTask,ret = " + jsonObj);
        if (null != jsonObj) {
            info = new DeviceInfo();
            int isOnline = jsonObj.optInt("is_oline");
            info.setOnline(isOnline);
        }

        return info;
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("mac", mDeviceMac);
        paramMap.put("to_black", String.valueOf(mAddToBlackList));
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        if (null != userInfo) {
            String routerId = null;
            if (!TextUtils.isEmpty(mRouterId)) {
                routerId = mRouterId;
            } else {
                RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
                if (null != routerInfo) {
                    routerId = routerInfo.getRouterId();
                }
            }

            // When no router id is found, the remote map stays empty, without even the mac or the
            // "to_black" flag.
            if (!TextUtils.isEmpty(routerId)) {
                paramMap.put("qt", userInfo.getCookieQT());
                paramMap.put("router_id", routerId);
                paramMap.put("mac", mDeviceMac);
                paramMap.put("to_black", String.valueOf(mAddToBlackList));
            }
        }
        return paramMap;
    }

    @Override
    public String getUrlSuffix() {
        String url = "";
        // Example: status 1 goes to permitDevice, while 0 or -1 goes to denyDevice.
        if (mControlStatus == 1) {
            url = "device/permitDevice";
        } else {
            url = "device/denyDevice";
        }
        return url;
    }
}
