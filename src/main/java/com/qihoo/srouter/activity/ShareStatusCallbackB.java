/*
 * On a code-0 response whose data is a JSON object, sets SafeShareActivity.isDnsSafe, refreshes
 * the level, and saves the flag through RouterUtils.setRouterPwdOk.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.RouterUtils;

import org.json.JSONObject;

class ShareStatusCallbackB extends ResultCallback
{
    final SafeShareActivity activity;
    
    ShareStatusCallbackB(SafeShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStart()
    {}

    @Override
    public void parseResponse(int code, String message, Object responseData)
    {
        if (code == 0) {
            JSONObject result = JsonUtil.asJsonObject(responseData);
            if (result != null) {
                // optInt returns 0 when type is absent, so a response without type counts as safe.
                int type = result.optInt("type");
                activity.isDnsSafe = (type == 0);
                activity.updateLevel();
                RouterUtils.setRouterPwdOk(activity, activity.isDnsSafe);
            }
        }
    }
}
