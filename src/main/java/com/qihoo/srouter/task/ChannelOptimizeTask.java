/*
 * Builds the request for the channel-optimization call "wifi/optimizeChannel". The caller's first
 * argument becomes the "type" parameter on both the local and remote paths, so at least one
 * argument must be passed. The remote path also carries the current router id and user cookie when
 * both are known. The raw vdata is returned unchanged, so callers receive whatever object the
 * response held.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class ChannelOptimizeTask extends AbsLocalRemoteAsyncTask<Object> {

    public ChannelOptimizeTask(Context context) {
        super(context);
    }

    @Override
    protected Object doPostExecute(int stCode, String stMsg, Object vdataObj) {
        return vdataObj;
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("type", params[0]);
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("type", params[0]);
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        // Both infos must be present; if either is null, only "type" is sent.
        if (userInfo != null && routerInfo != null) {
            paramMap.put("router_id", routerInfo.getRouterId());
            paramMap.put("qt", userInfo.getCookieQT());
        }
        return paramMap;
    }

    @Override
    public String getUrlSuffix() {
        return "wifi/optimizeChannel";
    }

}
