/*
 * Decides per request whether a task talks to the router directly or to the remote API, and keeps
 * parameters, URL and encryption in step. The local path is taken on the router's Wi-Fi when the
 * current router is unknown, in experience mode, or has the same MAC as the stored login BSSID.
 * Otherwise, or when isForceRemote is true, the remote parameters and URL are used. getParamMap,
 * getUrl and isLocalService each repeat this check, and they must agree because isLocalService
 * decides whether the parameters getParamMap built get encrypted.
 */
package com.qihoo.srouter.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

/**
 * Extends the raw AbsAsyncTask, so T here is not tied to the result type and callbacks are
 * untyped.
 */
public abstract class AbsLocalRemoteAsyncTask<T> extends AbsAsyncTask {
    private static final String TAG = "AbsLocalRemoteAsyncTask";

    public AbsLocalRemoteAsyncTask(Context context) {
        super(context, null);
    }

    public AbsLocalRemoteAsyncTask(Context context, ResultCallback callback) {
        super(context, callback);
    }

    public abstract TreeMap<String, String> getLocalParam(String... params);

    public abstract TreeMap<String, String> getRemoteParam(String... params);

    public abstract String getUrlSuffix();

    /** 强制只走远程 */
    protected boolean isForceRemote() {
        return false;
    }

    @Override
    protected TreeMap<String, String> getParamMap(String... params) {
        if (isForceRemote()) {
            return getRemoteParam(params);
        } else if (NetworkUtils.isLoginRouterWifiAvailable(mContext)) {
            // All local requests go to one URL, so the command, device id and stored ticket travel
            // as parameters.
            TreeMap<String, String> paramMap = getLocalParam(params);
            if (paramMap == null) {
                paramMap = new TreeMap<>();
            }
            paramMap.put("cmd", getCommond());
            paramMap.put("user_mac", AppUtils.getDeviceId(mContext));
            paramMap.put("ticket", ProviderHelper.queryPref(mContext, "local_manage_token_key"));
            LogUtil.d(TAG, "cmd = " + getCommond() + ", user_mac = " + AppUtils.getDeviceId(mContext));
            RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
            // If the app is logged into a different router than the one on this Wi-Fi, the local
            // map is dropped and the remote parameters are used.
            if (routerInfo != null &&
                    !routerInfo.isExperienceModeRouterInfo() &&
                    !AppUtils.isSameRouterMac(routerInfo.getMac(), ProviderHelper.queryPref(mContext, "login_router_bssid"))) {
                return getRemoteParam(params);
            }
            return paramMap;
        } else {
            return getRemoteParam(params);
        }
    }

    /**
     * Turns the URL suffix into a dotted command; for example system/checkUpdate becomes
     * system.checkUpdate. An empty suffix gives an empty command.
     */
    protected String getCommond() {
        return !TextUtils.isEmpty(getUrlSuffix()) ? getUrlSuffix().replaceAll("/", ".") : "";
    }

    @Override
    protected String getUrl() {
        String url;
        // An empty suffix always selects the remote URL, which is then the bare base.
        if (NetworkUtils.isLoginRouterWifiAvailable(mContext) && !TextUtils.isEmpty(getUrlSuffix())) {
            RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
            if (routerInfo != null && !routerInfo.isExperienceModeRouterInfo()) {
                if (AppUtils.isSameRouterMac(routerInfo.getMac(), ProviderHelper.queryPref(mContext, "login_router_bssid"))) {
                    url = "http://home.router.example/home1/";
                } else {
                //不是登录的那个路由器，直接走外网
                    url = "https://api.router.example:80/".concat(getUrlSuffix());
                }
            } else {
                //没有路由信息或体验模式，直接走本地uri
                url = "http://home.router.example/home1/";
            }
        }else {
            url = "https://api.router.example:80/".concat(getUrlSuffix());
        }
        return url;
    }

    @Override
    public boolean isLocalService() {
        if (isForceRemote()) {
            return false;
        }
        if (NetworkUtils.isLoginRouterWifiAvailable(mContext) && !TextUtils.isEmpty(getUrlSuffix())) {
            RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
            if (routerInfo != null && !routerInfo.isExperienceModeRouterInfo()) {
                LogUtil.d(TAG, "abslocal isLocalService, routerInfo.getMac() = " + routerInfo.getMac());
                return AppUtils.isSameRouterMac(routerInfo.getMac(), ProviderHelper.queryPref(mContext, "login_router_bssid"));
            }
            return true;
        } else {
            LogUtil.d(TAG, "abslocal isLocalService, false");
            return false;
        }
    }
}
