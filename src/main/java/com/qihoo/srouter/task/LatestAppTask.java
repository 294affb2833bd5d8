/*
 * Asks the cloud's system/getLatestApp for the newest app build, sending the installed version
 * code. It returns the response data as a JSON object after the base class has checked the result.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.JsonUtil;

import java.util.TreeMap;

import org.json.JSONObject;

public class LatestAppTask extends BaseUrlTask {

    public LatestAppTask(Context context) {
        super(context);
    }

    @Override
    protected Object parseResponse(int errorCode, String message, Object data) {
        return parseLatestAppResult(errorCode, message, data);
    }

    @Override
    protected String getUrl() {
        return "https://api.service.example:80/".concat("system/getLatestApp");
    }

    @Override
    protected TreeMap buildParams(String... params) {
        TreeMap treeMap = new TreeMap();
        // The version code is sent as text, so code 25 goes out as "25".
        treeMap.put("cur_version_code", String.valueOf(AppUtils.getVersionCode(getContext())));
        return treeMap;
    }

    protected JSONObject parseLatestAppResult(int errorCode, String errorMsg, Object data) {
        // The base handling runs first and its return is ignored; only the converted data is
        // returned.
        super.parseResponse(errorCode, errorMsg, data);
        return JsonUtil.asJsonObject(data);
    }
}
