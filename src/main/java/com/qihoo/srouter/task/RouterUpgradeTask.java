/*
 * Sends a router update request built from the router id, uri, url, md5 and version given at
 * construction, through the AbsLocalRemoteAsyncTask base. The local parameter map carries those
 * update fields plus a fixed reboot flag. The remote map carries only the cookie and router id,
 * and only when both a user and a current router are known. Both maps add the current router's
 * getStatUpdateDev value as dev when a router is present. getUrlSuffix and getCommond supply the
 * path and command string.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class RouterUpgradeTask extends AbsLocalRemoteAsyncTask<Object> {
    /**
     * Read only by getRemoteParam; the local map never sends the router id.
     */
    private String mRouterId;
    private String mUrl;
    private String mUri;
    private String mMd5;
    private String mVersion;

    public RouterUpgradeTask(Context context, String routerId, String uri, String url, String md5, String version) {
        super(context);
        this.mRouterId = routerId;
        this.mUri = uri;
        this.mUrl = url;
        this.mMd5 = md5;
        this.mVersion = version;
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("uri", this.mUri);
        paramMap.put("url", this.mUrl);
        paramMap.put("md5", this.mMd5);
        paramMap.put("version", this.mVersion);
        // Always "1"; no constructor argument or parameter can change it.
        paramMap.put("reboot", "1");
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        // With no current router, dev is left out but the update fields are still sent.
        if (routerInfo != null)
            paramMap.put("dev", String.valueOf(routerInfo.getStatUpdateDev()));
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        // If either lookup is null the map comes back empty. The uri, url, md5 and version fields
        // are never put in this map in any case.
        if (userInfo != null && routerInfo != null) {
            paramMap.put("qt", userInfo.getCookieQT());
            paramMap.put("router_id", this.mRouterId);
            paramMap.put("dev", String.valueOf(routerInfo.getStatUpdateDev()));
        }
        return paramMap;
    }

    @Override
    public String getUrlSuffix() {
        return "system/updateRom";
    }

    @Override
    protected String getCommond() {
        return "system.updaterom";
    }
}
