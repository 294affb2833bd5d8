/*
 * Fetches the safety update time from a fixed remote URL and returns the payload as a JSONObject,
 * sending no parameters.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.util.JsonUtil;

import java.util.TreeMap;

import org.json.JSONObject;

public class QuerySafetyUpdateTimeTask extends AbsAsyncTask<JSONObject>{
    
    public QuerySafetyUpdateTimeTask(Context context) {
        super(context);
    }
    @Override
    protected String getUrl() {
        return "https://api.router.example:80/".concat("router/getSafetyUpdateTime");
    }

    @Override
    protected boolean isLocalService() {
        // False here matches the full remote URL returned by getUrl.
        return false;
    }

    @Override
    protected TreeMap<String, String> getParamMap(String... params) {
        // Returns null rather than an empty map; the request carries no parameters.
        return null;
    }

    @Override
    protected JSONObject doPostExecute(int stCode, String stMsg,
            Object vdataObj) {
        super.doPostExecute(stCode, stMsg, vdataObj);
        return JsonUtil.asJsonObject(vdataObj);
    }
}
