/*
 * Checks for router firmware updates through "system/checkUpdate" and returns the response as a
 * JSONObject. Both parameter maps send the current router's rom_version and dev value. The remote
 * map also requires a signed-in user and adds qt and router_id.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

public class QueryRomUpdateInfoTask extends AbsLocalRemoteAsyncTask<JSONObject>{

    public QueryRomUpdateInfoTask(Context context) {
        super(context);
    }

    @Override
    protected JSONObject doPostExecute(int stCode, String stMsg, Object vdataObj) {
        super.doPostExecute(stCode, stMsg, vdataObj);
        // The JSONObject is returned exactly as JsonUtil produces it, with no field extraction.
        return JsonUtil.asJsonObject(vdataObj);
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        final RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        // Without a current router the local map stays empty; the remote map additionally requires
        // a user before anything is added.
        if((null != routerInfo)){
            paramMap.put("rom_version", routerInfo.getRomVersion());
            // The dev value is converted to a string so it fits the string-only parameter map.
            paramMap.put("dev", String.valueOf(routerInfo.getStatUpdateDev()));
        }
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        final UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        final RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if ((null != userInfo) && (null != routerInfo)) {
            paramMap.put("qt", userInfo.getCookieQT());
            paramMap.put("router_id", routerInfo.getRouterId());
            paramMap.put("rom_version", routerInfo.getRomVersion());
            paramMap.put("dev", String.valueOf(routerInfo.getStatUpdateDev()));
        }
        return paramMap;
    }

    @Override
    public String getUrlSuffix() {
        return "system/checkUpdate";
    }

}
