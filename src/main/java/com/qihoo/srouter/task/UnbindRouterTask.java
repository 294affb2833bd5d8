/*
 * Builds the cloud request that unbinds a router. The first argument is sent as router_id, the
 * login token is added when user info exists, and the URL is always the cloud system/unbind
 * endpoint.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class UnbindRouterTask extends BaseUrlTask {

    /**
     * 解绑路由任务
     */
    public UnbindRouterTask(Context context) {
        super(context);
    }

    @Override
    protected TreeMap buildParams(String... args) {
        TreeMap<String , String> params = new TreeMap<String, String>();
        String ssid = args[0];
        params.put("router_id", ssid);
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        // Without user info the request goes out without qt.
        if(userInfo != null) {
            params.put("qt", userInfo.getQt());
        }
        return params;
    }

    @Override
    protected String getUrl() {
        String url = "https://api.service.example:80/";
        return url.concat("system/unbind");
    }
}
