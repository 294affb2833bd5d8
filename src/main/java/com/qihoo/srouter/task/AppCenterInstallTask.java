/*
 * Sends an app id and an action value to the remote app-center install endpoint for the current
 * router, and returns the reply's vdata as a JSONObject. It never takes the local path, so
 * parameters go unencrypted and the reply's content object is read directly.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

public class AppCenterInstallTask extends AbsAsyncTask<JSONObject> {
    private int mAppId;
    private int mAction;

    public AppCenterInstallTask(Context context, int appId, int action) {
        super(context);
        mAppId = appId;
        mAction = action;
    }

    @Override
    protected String getUrl() {
        return "https://api.router.example:80/" + "appCenter/installApp";
    }

    @Override
    protected TreeMap<String, String> getParamMap(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        // router_id and qt are sent only when both user and router info exist; otherwise only
        // app_id and install are posted.
        if (userInfo != null && routerInfo != null) {
            paramMap.put("router_id", routerInfo.getRouterId());
            paramMap.put("qt", userInfo.getCookieQT());
        }
        paramMap.put("app_id", String.valueOf(mAppId));
        paramMap.put("install", String.valueOf(mAction));
        return paramMap;
    }

    @Override
    protected JSONObject doPostExecute(int stCode, String stMsg, Object vdataObj) {
        super.doPostExecute(stCode, stMsg, vdataObj);
        return JsonUtil.asJsonObject(vdataObj);
    }
}
