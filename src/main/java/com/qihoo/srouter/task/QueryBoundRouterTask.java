/*
 * Retrieves the routers bound to the signed-in account and indexes them by router ID. getParamMap
 * always sets check_online to 1 and takes the qt value either from the caller's first argument or
 * from the stored user. doPostExecute converts the payload with JsonUtil and delegates to
 * parseRouterMap. That method is public and static, so other code can parse the same response
 * shape without running the task.
 */
package com.qihoo.srouter.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryBoundRouterTask extends AbsAsyncTask<Map<String, RouterInfo>> {

    public QueryBoundRouterTask(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        // The full endpoint is fixed here rather than built from a suffix.
        return "https://api.router.example:80/".concat("router/getRouterList");
    }

    @Override
    protected TreeMap<String, String> getParamMap(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("check_online", "1");
        // A non-empty first argument takes precedence over the stored user's qt value; with no
        // argument and no stored user, only check_online is sent.
        if(null != params && params.length > 0 && !TextUtils.isEmpty(params[0])){
            paramMap.put("qt", params[0]);
        }else{
            UserInfo userInfo = OnlineManager.getUserInfo(getContext());
            if(null != userInfo){
                paramMap.put("qt", userInfo.getCookieQT());
            }
        }
        return paramMap;
    }

    @Override
    protected Map<String, RouterInfo> doPostExecute(int stCode, String stMsg,
            Object vdataObj) {
        super.doPostExecute(stCode, stMsg, vdataObj);
        JSONObject retData = JsonUtil.asJsonObject(vdataObj);
        // Yields null, not an empty map, when JsonUtil cannot turn the payload into a JSON object.
        return (null != retData) ? parseRouterMap(retData) : null;
    }
    
    public static Map<String, RouterInfo> parseRouterMap(JSONObject jsonObj){
        Map<String, RouterInfo> map = null;
        // A null input returns null; a non-null object always yields a map, which is empty if
        // "list" is missing or has no usable entries.
        if(null != jsonObj){
            JSONArray jsonArr = jsonObj.optJSONArray("list");
            map = new HashMap<String, RouterInfo>();
            if(null != jsonArr){
                final int len = jsonArr.length();
                if(len > 0){
                    JSONObject jsonObject = null;
                    for (int i = 0; i < len; i++) {
                        jsonObject = jsonArr.optJSONObject(i);
                        
                        if (null != jsonObject) {
                            final String routerId = jsonObject.optString("router_id");
                            // Entries without a router_id are dropped, and a repeated ID
                            // overwrites the earlier entry; for example two entries with ID "a"
                            // leave only the second.
                            if(!TextUtils.isEmpty(routerId)){
                                RouterInfo routerInfo = new RouterInfo();
                                routerInfo.setRouterId(routerId);
                                routerInfo.setBoardId(jsonObject.optString("board_id"));
                                routerInfo.setMac(jsonObject.optString("mac"));
                                routerInfo.setBoardVersion(jsonObject.optString("board_version"));
                                routerInfo.setRtoken(jsonObject.optString("rtoken"));
                                routerInfo.setOnline(jsonObject.optInt("is_online"));
                                routerInfo.setSsid(jsonObject.optString("ssid"));
                                // Every router parsed from this list is marked as bound to the
                                // account.
                                routerInfo.setBindWith360Account(true);
                                map.put(routerId, routerInfo);
                            }
                        }   
                    }
                }
            }
        }
        return map;
    }
}
