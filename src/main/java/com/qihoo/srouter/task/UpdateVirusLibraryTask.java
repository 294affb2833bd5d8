/*
 * Router task that asks the router to update its virus library and turns the reply into a
 * SettingItem. Locally it sends nothing beyond what RouterTask adds. On the cloud route it sends
 * only the login token and router id, and only when both are known. When JsonUtil yields no
 * object, the result is null.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.SettingItem;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

public class UpdateVirusLibraryTask extends RouterTask {

    public UpdateVirusLibraryTask(Context context) {
        super(context);
    }

    @Override
    public TreeMap buildLocalParams(String... args) {
        return new TreeMap<String, String>();
    }

    @Override
    public TreeMap buildRemoteParams(String... args) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if (userInfo != null && routerInfo != null) {
            params.put("qt", userInfo.getQt());
            params.put("router_id", routerInfo.getRouterId());
        }
        return params;
    }

    @Override
    public String getApiPath() {
        return "security/updateVirusLibrary";
    }

    @Override
    protected Object parseResponse(int status, String message, Object data) {
        // Unlike the other tasks here, the base parseResponse is never called, so no base status
        // handling runs for this task.
        return parseVirusLibrary(status, message, data);
    }

    protected SettingItem parseVirusLibrary(int status, String message, Object data) {
        JSONObject jsonObject = JsonUtil.asJsonObject(data);
        SettingItem item = null;
        if (jsonObject != null) {
            item = new SettingItem();

            // Same fields as VirusLibraryInfoTask: code is the version, summary the download time;
            // enabled tells that an update is waiting.
            item.setCode(jsonObject.optInt("version"));
            // Only exactly 1 counts; 0, 2 or a missing field (optInt then gives 0) all leave it
            // false.
            item.setEnabled(jsonObject.optInt("is_update") == 1);
            item.setSummary(jsonObject.optString("download_time"));

        }
        return item;

    }

}
