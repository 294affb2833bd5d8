/*
 * Queries the router at a fixed address with cmd "init.check" and isblock "1". It returns the
 * reply as a JSONObject, or null when the reply is not an object. isLocalService returns true,
 * which reports the task to its base as a local service.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.LogUtil;

import java.util.TreeMap;

import org.json.JSONObject;

public class RouterIfInitializedTask extends AbsAsyncTask<JSONObject> {

    public RouterIfInitializedTask(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "http://router-lan.example/home1/";
    }

    @Override
    protected TreeMap<String, String> getParamMap(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("cmd", "init.check");
        paramMap.put("isblock", "1");
        return paramMap;
    }


    @Override
    protected JSONObject doPostExecute(int stCode, String stMsg, Object vdataObj) {
        super.doPostExecute(stCode, stMsg, vdataObj);

        // The raw reply is logged before conversion, so even non-object replies show up in the
        // debug log.
        LogUtil.d("RouterIfInitializedTask", "vdataObj = " + vdataObj);
        return JsonUtil.asJsonObject(vdataObj);
    }

    @Override
    protected boolean isLocalService() {
        return true;
    }
}
