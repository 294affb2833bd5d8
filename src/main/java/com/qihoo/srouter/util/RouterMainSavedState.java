/*
 * Copies the user, the current router and all known routers from OnlineManager into an Android
 * Bundle, and writes them back into OnlineManager when restoring. The router map is stored as a
 * parcelable list of its values and rebuilt on restore, keyed by each router's getRouterId.
 */
package com.qihoo.srouter.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RouterMainSavedState {

    private static final String BUNDLE_KEY_USER_INFO = "BUNDLE_KEY_USER_INFO";
    private static final String BUNDLE_KEY_ROUTER_INFO = "BUNDLE_KEY_ROUTER_INFO";
    private static final String BUNDLE_KEY_ROUTER_MAP = "BUNDLE_KEY_ROUTER_MAP";

    public static void onSaveInstanceState(Context context, Bundle outState) {
        UserInfo userInfo = OnlineManager.getUserInfo(context);
        outState.putParcelable(BUNDLE_KEY_USER_INFO, userInfo);
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
        outState.putParcelable(BUNDLE_KEY_ROUTER_INFO, routerInfo);
        // Only the values are kept, so a map whose keys differ from the routers' ids comes back
        // rekeyed by id.
        Collection<RouterInfo> routerInfos = OnlineManager.getRouterMap(context).values();
        ArrayList<Parcelable> routerMap = new ArrayList<Parcelable>();
        routerMap.addAll(routerInfos);
        outState.putParcelableArrayList(BUNDLE_KEY_ROUTER_MAP, routerMap);
    }

    public static void onRestoreInstanceState(Context context, Bundle savedInstanceState) {
        // A key absent from the bundle makes getParcelable return null, which is passed straight
        // to OnlineManager.
        OnlineManager.saveUserInfo(context, (UserInfo) savedInstanceState.getParcelable(BUNDLE_KEY_USER_INFO));
        OnlineManager.saveRouterInfo(context, (RouterInfo) savedInstanceState.getParcelable(BUNDLE_KEY_ROUTER_INFO), false);
        ArrayList<Parcelable> parcelableRouterMap = savedInstanceState.getParcelableArrayList(BUNDLE_KEY_ROUTER_MAP);
        // The list is null only when the key is absent; an empty saved list still reaches
        // saveRouterMap as an empty map.
        if (parcelableRouterMap != null) {
            Map<String, RouterInfo> routerMap = new HashMap<String, RouterInfo>();
            for (Parcelable p : parcelableRouterMap) {
                RouterInfo ri = (RouterInfo) p;
                // Routers sharing an id collapse to the last one in list order.
                routerMap.put(ri.getRouterId(), ri);
            }
            OnlineManager.saveRouterMap(context, routerMap, null, false, false);
        }
    }
}
