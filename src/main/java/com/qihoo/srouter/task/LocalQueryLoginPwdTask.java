/*
 * Sends the login.loginhint command to the router on the local network with the phone's MAC
 * address and a stored ticket. It returns the reply data as a JSON object once the base class has
 * seen the error code and message, and it takes no caller arguments.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.Logger;

import java.util.TreeMap;

import org.json.JSONObject;

public class LocalQueryLoginPwdTask extends BaseUrlTask {

    public LocalQueryLoginPwdTask(Context context) {
        super(context);
    }

    @Override
    protected boolean isLocalService() {
        return true;
    }

    @Override
    protected String getUrl() {
        return "http://local.example/home1/";
    }

    @Override
    protected TreeMap buildParams(String... params) {
        TreeMap treeMap = new TreeMap();
        treeMap.put("cmd", "login.loginhint");
        treeMap.put("user_mac", AppUtils.getMacAddress(context));
        // The ticket is read from the stored preference under local_manage_token_key each time the
        // parameters are built, so a newly saved value is used on the next call.
        treeMap.put("ticket", ProviderHelper.queryPref(context, "local_manage_token_key"));
        return treeMap;
    }

    @Override
    protected JSONObject parseResponse(int errorCode, String message, Object data) {
        super.parseResponse(errorCode, message, data);
        Logger.debug("LocalQueryLoginPwdTask", "vdataObj = " + data);
        return JsonUtil.asJsonObject(data);
    }

}
