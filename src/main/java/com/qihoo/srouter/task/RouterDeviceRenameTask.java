/*
 * Sets a device alias through "device/setDevAlias". params[0] is the new alias and params[1] is
 * the device MAC, and both maps carry them. The remote map adds qt and the router id when a user
 * and a current router are known.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class RouterDeviceRenameTask extends AbsLocalRemoteAsyncTask<Object> {

    public RouterDeviceRenameTask(Context context) {
        super(context);
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        // The argument order is alias first, then MAC. Swapping them sends the MAC as the alias.
        paramMap.put("alias", params[0]);
        paramMap.put("mac", params[1]);
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("alias", params[0]);
        paramMap.put("mac", params[1]);
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if (null != userInfo && null != routerInfo) {
            paramMap.put("qt", userInfo.getCookieQT());
            paramMap.put("router_id", routerInfo.getRouterId());
        }

        return paramMap;
    }

    @Override
    public String getUrlSuffix() {
        return "device/setDevAlias";
    }
}
