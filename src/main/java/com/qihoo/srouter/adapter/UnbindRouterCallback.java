/*
 * Handles the server's reply to unbinding a router. On errCode 0 it removes the router from the
 * adapter's list, clears the local manage token and login BSSID when NetworkUtils reports this
 * router's 360 Wi-Fi pref available, and drops it from OnlineManager's router map. If it was the
 * current router, the saved current router is cleared; then the listener is notified.
 * setRouterInfo and setPosition return this for chaining and must run before the reply arrives.
 * Any other errCode only shows a failure toast.
 */
package com.qihoo.srouter.adapter;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.RouterManageActivity;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

class UnbindRouterCallback extends ResultCallback {
    final BindRouterAdapter owner;
    private RouterInfo routerInfo;
    private int position;

    UnbindRouterCallback(BindRouterAdapter adapter) {
        this.owner = adapter;
    }

    public ResultCallback setRouterInfo(RouterInfo routerInfo) {
        this.routerInfo = routerInfo;
        return this;
    }

    public ResultCallback setPosition(int position) {
        this.position = position;
        return this;
    }

    @Override
    public void parseResponse(int errCode, String responseBody, Object data) {
        if (errCode == 0) {
            // With errCode 0 but no router set, nothing changes and no toast appears.
            if (routerInfo != null) {
                List items = owner.getItems();
                items.remove(routerInfo);
                // When the last router is removed, the adapter's context must be a
                // RouterManageActivity or this cast throws.
                if (items.isEmpty()) {
                    ((RouterManageActivity) owner.context).updateEmptyState();
                }
                Logger.debug("BindRouterAdapter", "unbind, isPref360Wifi = " + NetworkUtils.isPref360WifiAvailable(owner.context, routerInfo.getMac(), ProviderHelper.queryPref(owner.context, "local_manage_token_key")));
                if (NetworkUtils.isPref360WifiAvailable(owner.context, routerInfo.getMac(), ProviderHelper.queryPref(owner.context, "local_manage_token_key"))) {
                    AppUtils.clearLocalManageToken(owner.context);
                    AppUtils.clearLoginRouterBssid(owner.context);
                }

                if(routerInfo != null) {
                    OnlineManager.getRouterMap(owner.context).remove(routerInfo.getRouterId());
                }

                // Runs after the list and map edits so the redraw no longer shows the router.
                owner.notifyDataSetChanged();
                RouterInfo currentConfRouter = OnlineManager.getCurrentRouterInfo(owner.context);
                if (currentConfRouter != null && !TextUtils.isEmpty(currentConfRouter.getRouterId())) {
                    if (routerInfo != null && currentConfRouter.getRouterId().equalsIgnoreCase(routerInfo.getRouterId())) {
                        OnlineManager.saveRouterInfo(owner.context, (RouterInfo) null);
                    }
                }
                if (owner.listener != null) {
                    owner.listener.onConfirm();
                }
            }
        } else {
            ToastHelper.showBottomToast(owner.context, R.string.manager_irouter_unbind_fail);
        }
    }

}
