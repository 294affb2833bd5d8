/*
 * Starts a speed test at router/testSpeed, sending the first argument as type in both the local
 * and the remote parameter maps. The remote map also gets the cookie and router id when both the
 * user and the current router are known. After the base doPostExecute runs, the reply data is
 * converted with JsonUtil.asJsonObject and returned as a JSONObject.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

public class SpeedTestTask extends AbsLocalRemoteAsyncTask<JSONObject> {
    /**
     * Offered to callers as params[0]. They are sent as-is, and nothing here checks that type is
     * one of the two.
     */
    public static final String SPEED_UPLOAD_TYPE = "0";
    public static final String SPEED_DOWNLOAD_TYPE = "1";

    public SpeedTestTask(Context context) {
        super(context);
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        // At least one argument is required; anything past the first is ignored.
        paramMap.put("type", params[0]);
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("type", params[0]);
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if (userInfo != null && routerInfo != null) {
            paramMap.put("qt", userInfo.getCookieQT());
            paramMap.put("router_id", routerInfo.getRouterId());
        }
        return paramMap;
    }

    @Override
    public String getUrlSuffix() {
        return "router/testSpeed";
    }

    @Override
    protected JSONObject doPostExecute(int stCode, String stMsg, Object vdataObj) {
        super.doPostExecute(stCode, stMsg, vdataObj);
        return JsonUtil.asJsonObject(vdataObj);
    }
}
