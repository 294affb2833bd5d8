/*
 * Pulls values out of JSON push-message strings. The router id comes from the top level, and every
 * other value comes from the nested "data" object that parseData extracts. Each parser catches all
 * exceptions, so malformed text or a missing data object gives the method's starting default
 * instead of an error. parseChannelStatus also writes the 2G and 5G grades onto the router object
 * that OnlineManager reports as current.
 */
package com.qihoo.srouter.util;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;

import org.json.JSONObject;

public class PushMsgUtils {
    /**
     * Returns null both for text that is not valid JSON and for JSON without a "data" object; the
     * callers depend on the resulting NullPointerException being caught.
     */
    private static JSONObject parseData(String pushMsg) {
        JSONObject data = null;
        try {
            JSONObject result = new JSONObject(pushMsg);
            data = result.optJSONObject("data");
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Yields null when the text cannot be parsed, but an empty string when it parses and lacks
     * router_id.
     */
    public static String parseRouterId(String pushMsg) {
        String routerId = null;
        try {
            JSONObject result = new JSONObject(pushMsg);
            routerId = result.optString("router_id");
        } catch (Exception e) {
        }
        return routerId;
    }

    /**
     * The default 1 survives only when data is null; for {"data":{}} optInt returns 0, so a
     * missing status reads as 0, not 1.
     */
    public static int parseBreakdownStatus(String pushMsg) {
        int status = 1;
        try {
            JSONObject data = parseData(pushMsg);
            status = data.optInt("status");
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * Same defaults as parseBreakdownStatus: 1 only without a data object, 0 when the type key is
     * absent.
     */
    public static int parseHeartBleedStatus(String pushMsg) {
        int type = 1;
        try {
            JSONObject data = parseData(pushMsg);
            type = data.optInt("type");
        } catch (Exception e) {
        }
        return type;
    }

    public static String parseSsid(String pushMsg) {
        String type = "";
        try {
            JSONObject data = parseData(pushMsg);
            type = data.optString("ssid");
        } catch (Exception e) {
        }
        return type;
    }

    public static int parseDevNum(String pushMsg) {
        int devNum = 0;
        try {
            JSONObject data = parseData(pushMsg);
            devNum = data.optInt("devnum");
        } catch (Exception e) {
        }
        return devNum;
    }

    /**
     * Returns true only when a current router exists and the message has a data object; absent
     * grade keys are stored as 0.
     */
    public static boolean parseChannelStatus(Context context, String pushMsg) {
        boolean result = false;
        RouterInfo router = OnlineManager.getCurrentRouterInfo(context);
        if (router != null) {
            try {
                JSONObject data = parseData(pushMsg);
                int channel2g = data.optInt("2g_grade", 0);
                int channel5g = data.optInt("5g_grade", 0);
                router.setWifiChannelQuality2g(channel2g);
                router.setWifiChannelQuality5g(channel5g);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }
}
