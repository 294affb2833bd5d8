/*
 * Reads single fields out of router JSON replies, most of them from the nested "data" object. Each
 * getter swallows errors and falls back to a default: 1 for status and type, 0 for devnum, an
 * empty string for ssid, and null for router_id. A missing or non-object "data" makes parseData
 * return null, and the dereference that follows is caught in the same way.
 */
package com.qihoo.srouter.util;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;

import org.json.JSONObject;

public class RouterJsonParser {

    private static JSONObject parseData(String json) {
        JSONObject dataObj = null;

        try {
            JSONObject obj = new JSONObject(json);
            dataObj = obj.optJSONObject("data");
        } catch (Exception ignored) {
        }

        return dataObj;
    }

    public static String getRouterId(String json) {
        String routerId = null;

        try {
            JSONObject obj = new JSONObject(json);
            // router_id is read from the top level, not from "data". A missing key gives
            // optString's empty string, not null.
            routerId = obj.optString("router_id");
        } catch (Exception ignored) {
        }

        return routerId;
    }

    public static int getStatus(String json) {
        int status = 1;

        try {
            JSONObject obj = parseData(json);
            // optInt gives 0 for a missing key, so when "data" exists without "status" the result
            // is 0, not the default of 1.
            status = obj.optInt("status");
        } catch (Exception ignored) {
        }

        return status;
    }

    public static int getType(String json) {
        int status = 1;

        try {
            JSONObject obj = parseData(json);
            status = obj.optInt("type");
        } catch (Exception ignored) {
        }

        return status;
    }

    public static String getSsid(String json) {
        String ssid = "";

        try {
            JSONObject obj = parseData(json);
            ssid = obj.optString("ssid");
        } catch (Exception ignored) {
        }

        return ssid;
    }

    public static int getDevNum(String json) {
        int num = 0;

        try {
            JSONObject obj = parseData(json);
            num = obj.optInt("devnum");
        } catch (Exception ignored) {
        }

        return num;
    }

    /**
     * Writes 2g_grade and 5g_grade into the current RouterInfo in place, with 0 for either one
     * that is missing. It returns false when there is no current router, or when "data" is absent
     * and the dereference throws.
     */
    public static boolean updateWifiGrades(Context context, String json) {
        boolean success = false;
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
        if (routerInfo != null) {
            try {
                JSONObject dataObj = parseData(json);
                routerInfo.setWifiChannelQuality2g(dataObj.optInt("2g_grade", 0));
                routerInfo.setWifiChannelQuality5g(dataObj.optInt("5g_grade", 0));
                success = true;
            } catch (Exception ignored) {
            }
        }

        return success;
    }
}
