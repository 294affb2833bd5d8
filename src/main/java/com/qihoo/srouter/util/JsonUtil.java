/*
 * Builds and reads org.json objects. toJsonObject packs a response code, message and result under
 * the keys resp_code, resp_msg and content, and toJsonString serializes that object. The parse and
 * cast helpers return null instead of throwing for empty, malformed or mismatched input.
 */
package com.qihoo.srouter.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static JSONObject toJsonObject(int respCode, String respMsg, Object result) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The code is stored as a string, so 200 appears as "200", not as a number.
            jsonObject.put("resp_code", String.valueOf(respCode));
            jsonObject.put("resp_msg", respMsg);
            if (result == null
                    || result instanceof JSONObject) {
                //do nothing.
            } else {
                // A result that is not a JSONObject is turned into text and parsed. If parsing
                // fails, the original object is kept, so the string "ok" stays "ok" while the text
                // {"a":1} becomes a nested object.
                try {
                    result = new JSONObject(String.valueOf(result));
                } catch (JSONException e) {
                    //do nothing.
                }
            }
            // Null becomes an empty string so the content key is always present.
            jsonObject.put("content", result == null ? "" : result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("JsonUtil", "toJSONObject, result is " + jsonObject.toString());
        return jsonObject;
    }

    public static String toJsonString(int respCode, String respMsg, Object result) {
        JSONObject jsonObject = toJsonObject(respCode, respMsg, result);
        if(jsonObject != null) {
            return jsonObject.toString();
        }
        return null;
    }

    public static JSONObject parseJsonObject(String content) {
        // Null or empty text returns null without parsing; malformed text returns null after
        // printing the stack trace.
        if(!TextUtils.isEmpty(content)) {
            try {
                return new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static JSONObject asJsonObject(Object obj) {
        // Any other type, including null, yields null.
        if(obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        return null;
    }

	public static JSONArray asJsonArray(Object obj) {
		if(obj instanceof JSONArray) {
			return (JSONArray) obj;
		}
		return null;
	}
}
