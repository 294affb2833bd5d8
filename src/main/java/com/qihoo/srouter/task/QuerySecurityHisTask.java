/*
 * Fetches history entries of one caller-chosen type from the "router/getInterceptList" endpoint
 * and turns the JSON reply into SecurityHisInfo objects. The task supplies a local and a remote
 * parameter map to its base task. Both maps carry the type taken from params[0]. The remote map
 * also adds the current router id and the user's qt value when both are known. The parsed result
 * comes back through doPostExecute, after the base handling has seen the status code and message.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.SecurityHisInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuerySecurityHisTask extends AbsLocalRemoteAsyncTask<List<SecurityHisInfo>> {

    public QuerySecurityHisTask(Context context) {
        super(context);
    }

    @Override
    protected List<SecurityHisInfo> doPostExecute(int stCode, String stMsg, Object vdataObj) {
        // The base handling runs first. Its return value is ignored, and only the list built below
        // is returned.
        super.doPostExecute(stCode, stMsg, vdataObj);

        // A reply that is not a JSON object, or that has no "list" array, gives null. An empty
        // array gives an empty list, so callers can tell "no data" from "no entries".
        JSONObject retData = JsonUtil.asJsonObject(vdataObj);
        if (retData != null) {
            JSONArray jsonArr = retData.optJSONArray("list");

            if (null != jsonArr) {
                List<SecurityHisInfo> list = new ArrayList<>();
                int len = jsonArr.length();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        // Elements that are not objects are skipped. Missing string fields become
                        // "" because optString falls back to an empty string.
                        JSONObject jsonObj = jsonArr.optJSONObject(i);
                        if (null != jsonObj) {
                            SecurityHisInfo hisInfo = new SecurityHisInfo();
                            hisInfo.setDesc(jsonObj.optString("desc"));
                            hisInfo.setUrl(jsonObj.optString("url"));
                            hisInfo.setTime(jsonObj.optString("time"));
                            hisInfo.setIp(jsonObj.optString("ip"));
                            list.add(hisInfo);
                        }
                    }
                }

                return list;
            }
        }

        return null;
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        // params[0] is required; executing with no arguments throws ArrayIndexOutOfBoundsException
        // here.
        paramMap.put("type",params[0]);
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        // Without a logged-in user or a current router, the request still goes out, but it carries
        // only the type parameter.
        if (null != userInfo && null != routerInfo) {
            paramMap.put("router_id", routerInfo.getRouterId());
            paramMap.put("qt", userInfo.getCookieQT());
        }
        paramMap.put("type",params[0]);
        return paramMap;
    }

    @Override
    public String getUrlSuffix() {
        return "router/getInterceptList";
    }
}
