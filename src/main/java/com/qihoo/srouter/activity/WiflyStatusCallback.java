/*
 * On status 0, reads "type" from the reply, maps it through isSwitchOff, and passes the boolean to
 * setRouterPwdStatus on WiflyActivity. A failed or non-object reply changes nothing.
 */
package com.qihoo.srouter.activity;

import org.json.JSONObject;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.JsonUtil;

class WiflyStatusCallback extends ResultCallback {

    final WiflyActivity activity;

    WiflyStatusCallback(WiflyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void parseResponse(int status, String msg, Object data) {
        if (status == 0) {
            JSONObject json_data = JsonUtil.asJsonObject(data);
            if (json_data != null) {
                // optInt turns a missing "type" into 0 before isSwitchOff sees it.
                int type = json_data.optInt("type");
                // 是否关闭了密码门卫
                boolean openPwdShield = activity.isSwitchOff(type);
                activity.setRouterPwdStatus(openPwdShield);
            }
        }
    }
}
