/*
 * Fetches the router's radio power over router/getRadioPower. The base RouterTask runs the
 * request, and this class supplies only the parameters, the path and the parsing.
 * buildRemoteParams sends the account's qt and the current router id, and parseResponse turns the
 * returned array into LabelCount entries. When no user or no router is known, the remote
 * parameters are an empty map rather than null.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.LabelCount;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the transmit power for each frequency as label/count pairs.
 */
public class PowerLevelLoader extends RouterTask {
    public PowerLevelLoader(Context context) {
        super(context);
    }

    @Override
    protected Object parseResponse(int stcode, String stdesc, Object retJson) {
        // Delegates, so subclasses can reuse the list parsing through parseRadioPower under the
        // same signature.
        return parseRadioPower(stcode, stdesc, retJson);
    }

    /**
     * Returns null, not an empty list, when the payload is not an array or is empty. Entries that
     * are not objects are skipped. Example: [{"freq":"x","power":80}] gives one LabelCount
     * labelled "x" with count 80.
     */
    protected List parseRadioPower(int stcode, String stdesc, Object retJson) {
        // The base class's parsing runs first and its return value is thrown away; the list built
        // below is what the caller receives.
        super.parseResponse(stcode, stdesc, retJson);
        JSONArray jsonArray = JsonUtil.asJsonArray(retJson);
        List<LabelCount> list = null;
        if (jsonArray != null) {
            int count = jsonArray.length();
            if (count > 0) {
                list = new ArrayList<LabelCount>();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        LabelCount labelCount = new LabelCount();
                        labelCount.setLabel(jsonObject.optString("freq"));
                        // A missing power reads as 0.
                        labelCount.setCount(jsonObject.optInt("power"));
                        list.add(labelCount);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public TreeMap buildLocalParams(String... params) {
        // No local parameters; returns null.
        return null;
    }

    @Override
    public TreeMap buildRemoteParams(String... params) {
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo currentRouter = OnlineManager.getCurrentRouterInfo(getContext());
        TreeMap map = new TreeMap();
        // Both are required: if either is missing, the map stays empty and the request carries
        // neither qt nor router_id.
        if (userInfo != null && currentRouter != null) {
            map.put("qt", userInfo.getQt());
            map.put("router_id", currentRouter.getRouterId());
        }
        return map;
    }

    @Override
    public String getApiPath() {
        return "router/getRadioPower";
    }

    @Override
    protected boolean needsTicketCheck() {
        return true;
    }
}
