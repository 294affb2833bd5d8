/*
 * Fetches the router's virus library details from security/getVirusLibraryInfo in the cloud and
 * packs them into a SettingItem, reusing its fields for library values. Only a remote request is
 * built, with qt and router_id when both are known; local parameters are null.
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

public class VirusLibraryInfoTask extends RouterTask {

    public VirusLibraryInfoTask(Context context) {
        super(context);
    }

    @Override
    protected Object parseResponse(int errorCode, String message, Object data) {
        return parseVirusLibraryInfo(errorCode, message, data);
    }

    @Override
    public TreeMap buildRemoteParams(String... params) {
        TreeMap treeMap = new TreeMap();
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        // The TreeMap sorts its keys, so the order of the puts has no effect; if either lookup
        // fails, the map is sent empty.
        if (userInfo != null && routerInfo != null ) {
            treeMap.put("qt", userInfo.getQt());
            treeMap.put("router_id", routerInfo.getRouterId());
        }
        return treeMap;
    }

    @Override
    public TreeMap buildLocalParams(String... params) {
        return null;
    }

    @Override
    public String getApiPath() {
        return "security/getVirusLibraryInfo";
    }

    /**
     * Returns null when the data is not a JSON object. Otherwise every field is filled, with 0 or
     * "" for missing keys.
     */
    protected SettingItem parseVirusLibraryInfo(int errorCode, String errorMsg, Object data) {
        SettingItem record = null;
        JSONObject dataObj = JsonUtil.asJsonObject(data);
        if (dataObj != null) {
            record = new SettingItem();
            // The fields carry library values: code holds the version, title the publish time,
            // summary the download time, type the phishing count and level the trojan count.
            record.setCode(dataObj.optInt("version"));
            record.setTitle(dataObj.optString("pub_time"));
            record.setSummary(dataObj.optString("download_time"));
            record.setType(dataObj.optInt("phishing_num"));
            record.setLevel(dataObj.optInt("trojan_num"));
        }
        return record;
    }
}
