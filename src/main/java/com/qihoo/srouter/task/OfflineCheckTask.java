/*
 * Reuses the inherited device list request and response handling, but sets need_check and
 * need_offline to "0" for both the local and the remote request. The remote map also gets qt and
 * router_id when both the user and the current router are known.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class OfflineCheckTask extends DeviceListTask {

    public OfflineCheckTask(Context context) {
        super(context);
    }

    @Override
    public TreeMap buildRemoteParams(String... params) {
        TreeMap treeMap = new TreeMap();
        // These are put in before the credential check, so they are sent even when no user or
        // router is known.
        treeMap.put("need_check", "0");
        treeMap.put("need_offline", "0");
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if (userInfo != null && routerInfo != null ) {
            treeMap.put("router_id", routerInfo.getRouterId());
            treeMap.put("qt", userInfo.getQt());
        }
        return treeMap;
    }

    @Override
    public TreeMap buildLocalParams(String... params) {
        TreeMap treeMap = new TreeMap();
        treeMap.put("need_check", "0");
        treeMap.put("need_offline", "0");
        return treeMap;
    }
}
