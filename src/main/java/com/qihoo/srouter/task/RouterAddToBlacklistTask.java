/*
 * Sends a device MAC address to "device/kickDevice", optionally aimed at a router other than the
 * current one. isForceRemote forces the remote path when a router id is given and either no
 * current router id exists or the given id differs from it, ignoring case. In every other case the
 * base task decides. The remote map uses the given router id and falls back to the current
 * router's id.
 */
package com.qihoo.srouter.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class RouterAddToBlacklistTask extends AbsLocalRemoteAsyncTask<Object> {

    /**
     * Stays null with the one-argument constructor, which leaves both routing and parameters tied
     * to the current router.
     */
    private String mRouterId;

    public RouterAddToBlacklistTask(Context context, String routerId) {
        super(context);
        mRouterId = routerId;
    }

    public RouterAddToBlacklistTask(Context context) {
        super(context);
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
                // Example: current id "AB12" and mRouterId "ab12" do not force remote, while
                // mRouterId "CD34" does.
                if (!TextUtils.isEmpty(mRouterId) && !mRouterId.equalsIgnoreCase(globalRouterId)) {
                    return true;
                }
            }
        }

        return super.isForceRemote();
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        // params[0] must be the MAC address in both maps.
        paramMap.put("mac", params[0]);
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("mac", params[0]);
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

            // If no router id can be found, qt is left out too, and only the mac is sent.
            if (!TextUtils.isEmpty(routerId)) {
                paramMap.put("qt", userInfo.getCookieQT());
                paramMap.put("router_id", routerId);
            }
        }
        return paramMap;
    }

    @Override
    public String getUrlSuffix() {
        return "device/kickDevice";
    }
}
