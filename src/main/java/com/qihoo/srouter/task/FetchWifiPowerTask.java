/*
 * Reads the per-radio power list from router/getRadioPower and returns it as WifiPowerInfo
 * entries. Only the remote request carries parameters (the user's qt cookie and current router
 * id); getLocalParam returns null. The reply is read as a JSON array of objects holding freq and
 * power, and isNeedToShowErrorDialog answers true.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.model.WifiPowerInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取Wifi的功率信息
 *
 */
public class FetchWifiPowerTask extends AbsLocalRemoteAsyncTask<List<WifiPowerInfo>> {

    public FetchWifiPowerTask(Context context) {
        super(context);
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... args) {
        return null;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... args) {
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        // Stays empty when either the user or the current router is unknown.
        TreeMap<String, String> paramMap = new TreeMap<>();
        if (userInfo != null && routerInfo != null) {
            paramMap.put("qt", userInfo.getCookieQT());
            paramMap.put("router_id", routerInfo.getRouterId());
        }
        return paramMap;
    }

    @Override
    protected boolean isNeedToShowErrorDialog() {
        return true;
    }

    @Override
    protected List<WifiPowerInfo> doPostExecute(int errno, String errstr, Object data) {
        super.doPostExecute(errno, errstr, data);
        // Data that is not a JSON array yields null.
        JSONArray retArray = JsonUtil.asJsonArray(data);
        if (retArray != null) {
            int size = retArray.length();
            // An empty array also returns null, not an empty list, so callers see the same null
            // for no entries and for unreadable data.
            if (size > 0) {
                List<WifiPowerInfo> resultList = new ArrayList<>();
                for (int index = 0; index < size; index++) {
                    JSONObject jsonObject = retArray.optJSONObject(index);
                    // Elements that are not objects are skipped, so the list can be shorter than
                    // the array; e.g. an array of object, number, object gives two entries.
                    if (jsonObject != null) {
                        WifiPowerInfo powerInfo = new WifiPowerInfo();
                        // freq stays a string, "" when missing; power becomes 0 when missing or
                        // not numeric.
                        powerInfo.setFreq(jsonObject.optString("freq"));
                        powerInfo.setCurrent(jsonObject.optInt("power"));
                        resultList.add(powerInfo);
                    }
                }
                return resultList;
            }
        }
        return null;
    }

    @Override
    public String getUrlSuffix() {
        return "router/getRadioPower";
    }
}
