/*
 * Copies the logged-in user, the current router and every known router from OnlineManager into a
 * Bundle, and back again. Saving stores the router map's values as a plain list, and restoring
 * rebuilds the map keyed by each router's id before handing it to OnlineManager. The three bundle
 * keys must stay the same in both methods.
 */
package com.qihoo.srouter.util;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class RouterBundleHelper {
    public static void saveToBundle(Context context, Bundle outState) {
        outState.putParcelable("BUNDLE_KEY_USER_INFO", OnlineManager.getUserInfo(context));
        outState.putParcelable("BUNDLE_KEY_ROUTER_INFO", OnlineManager.getCurrentRouterInfo(context));
        Collection routerInfos = OnlineManager.getRouterMap(context).values();
        ArrayList infoList = new ArrayList();
        infoList.addAll(routerInfos);
        outState.putParcelableArrayList("BUNDLE_KEY_ROUTER_MAP", infoList);
    }

    public static void restoreFromBundle(Context context, Bundle savedInstanceState) {
        // getParcelable returns null for a missing key, and that null is passed on to
        // OnlineManager as it is.
        UserInfo userInfo = savedInstanceState.getParcelable("BUNDLE_KEY_USER_INFO");
        OnlineManager.saveUserInfo(context, userInfo);
        RouterInfo info = savedInstanceState.getParcelable("BUNDLE_KEY_ROUTER_INFO");
        OnlineManager.saveRouterInfo(context, info, false);
        ArrayList infoList = savedInstanceState.getParcelableArrayList("BUNDLE_KEY_ROUTER_MAP");
        if (infoList != null) {
            HashMap infoMap = new HashMap();

            RouterInfo routerInfo;
            // The loop's update clause stores each router after it is read. A later router with
            // the same id replaces an earlier one.
            for (Iterator it = infoList.iterator(); it.hasNext(); infoMap.put(routerInfo.getRouterId(), routerInfo)) {
                routerInfo = (RouterInfo) it.next();
            }
            // Only the restored routers are saved. The current router set above is not part of
            // this map.
            OnlineManager.saveRouterMap(context, infoMap, null, false, false);
        }
    }
}
