/*
 * Logs in to the router on the local network with the admin name and a password from the caller,
 * also sending the phone's MAC address. It returns the response data as a JSON object after the
 * base class has seen the result.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.Logger;

import java.util.TreeMap;

import org.json.JSONObject;

public class BindRouterTask extends BaseUrlTask {

    public BindRouterTask(Context context) {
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
        treeMap.put("cmd", "login.login");
        treeMap.put("admname", "admin");
        // params[0] is the password and must be present; a call with no arguments throws
        // ArrayIndexOutOfBoundsException.
        treeMap.put("admpwd", params[0]);
        treeMap.put("user_mac", AppUtils.getMacAddress(context));
        return treeMap;
    }

    @Override
    protected JSONObject parseResponse(int errorCode, String message, Object data) {
        // Runs first so the base handling of the error code and message takes place; its return
        // value is discarded.
        super.parseResponse(errorCode, message, data);
        Logger.debug("BindRouterTask", "vdataObj = " + data);
        return JsonUtil.asJsonObject(data);
    }
}
