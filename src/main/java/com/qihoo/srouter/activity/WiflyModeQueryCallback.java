/*
 * Turns a password-strength reply into a strength value and a weak-password count on
 * WiflyActivity.
 */
package com.qihoo.srouter.activity;

import org.json.JSONObject;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.JsonUtil;

class WiflyModeQueryCallback extends ResultCallback {

    final WiflyActivity activity;

    WiflyModeQueryCallback(WiflyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void parseResponse(int status, String msg, Object data) {
        // The count is reset first, so a failed or non-object reply leaves it at 0 and skips
        // setWifiPwdStrength.
        activity.weakPwdCount = 0;
        if (status == 0) {
            JSONObject json_data = JsonUtil.asJsonObject(data);
            if (json_data != null) {
                int type = json_data.optInt("type");
                // The strength is the lower of "type" and, when present, "type_5g". For example,
                // type 3 with type_5g 1 gives 1.
                int strength = type;
                int type5g = -1;
                if (json_data.has("type_5g")) {
                    type5g = json_data.optInt("type_5g");
                    if (type5g < type) {
                        strength = type5g;
                    }
                }
                if (!activity.isSafePwdStrength(strength)) {
                    // When the strength is unsafe, type <= type5g yields 1 and anything else
                    // yields 2. For example, type 1 with type_5g 3 gives 1. A missing type_5g
                    // leaves -1, so the count is 2.
                    if (type <= type5g) {
                        activity.weakPwdCount = 1;
                    } else {
                        activity.weakPwdCount = 2;
                    }
                }
                activity.setWifiPwdStrength(strength);
            }
        }
    }
}
