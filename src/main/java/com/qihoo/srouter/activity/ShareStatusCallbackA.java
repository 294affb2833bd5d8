/*
 * Reads a successful status response into SafeShareActivity.isWifiSafe, refreshes the level
 * display, and stores the flag through RouterUtils.setWifiStrengthChecked.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.RouterUtils;

import org.json.JSONObject;

class ShareStatusCallbackA extends ResultCallback
{
    final SafeShareActivity activity;
    
    ShareStatusCallbackA(SafeShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStart()
    {}

    @Override
    public void parseResponse(int code, String message, Object responseData)
    {
        // A non-zero code, or data that is not a JSON object, leaves the flag, the level and the
        // stored value unchanged.
        if (code == 0) {
            JSONObject result = JsonUtil.asJsonObject(responseData);
            if (result != null) {
                int type = result.optInt("type");
                activity.isWifiSafe = (type == 4);
                
                // type_5g is checked only when the main type is already 4, so both values must be
                // 4. For example, type 4 with type_5g 2 gives false, and a missing type_5g keeps
                // true.
                if (activity.isWifiSafe) {
                    if (result.has("type_5g")) {
                        type = result.optInt("type_5g");
                        activity.isWifiSafe = (type == 4);
                    }
                }
                
                activity.updateLevel();
                RouterUtils.setWifiStrengthChecked(activity, activity.isWifiSafe);
            }
        }
    }
}
