/*
 * Changes the router admin password, taking the current password from the first argument and the
 * new one from the second. The request uses path security/updateAdminPwdWithOld and command
 * login.loginChange. The remote map also adds the cookie and router id when both the user and the
 * current router are known. After the base doPostExecute runs, the reply data is returned as a
 * JSONObject.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 修改路由管理密码
 *
 */
public class UpdateAdminPwdTask extends AbsLocalRemoteAsyncTask<JSONObject> {

    public UpdateAdminPwdTask(Context context) {
        super(context);
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        // Both arguments are required and are put in unchanged. Nothing here checks that they are
        // non-empty or differ, so such values reach the request as given.
        paramMap.put("curpass",params[0]);
        paramMap.put("newpass",params[1]);
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        // TreeMap orders keys, so the map iterates as curpass, newpass, qt, router_id.
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("curpass",params[0]);
        paramMap.put("newpass", params[1]);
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
        return "security/updateAdminPwdWithOld";
    }

    @Override
    protected String getCommond() {
        return "login.loginChange";
    }

    @Override
    protected JSONObject doPostExecute(int stCode, String stMsg, Object vdataObj) {
        super.doPostExecute(stCode, stMsg, vdataObj);
        return JsonUtil.asJsonObject(vdataObj);
    }
}
