/*
 * Handles the reply of WifiPwdStrengthTask, started by SafeGuardBanner.loadFirewallType. It turns
 * the reply's type fields into the banner's has5gType flag, redraws the result panel and guard
 * list, and caches the flag so that the banner's loadPrefs can read it later.
 */
package com.qihoo.srouter.activity.view;

import org.json.JSONObject;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.RouterUtils;

class FirewallTypeCallback extends ResultCallback {
        final SafeGuardBanner owner;

        FirewallTypeCallback(SafeGuardBanner banner) {
            super();
            owner = banner;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void parseResponse(int status, String message, Object data) {
            JSONObject typeObj = null;
            // A non-zero status or data that is not a JSON object leaves the banner untouched.
            if (status == 0) {
                typeObj = JsonUtil.asJsonObject(data);
                if (typeObj != null) {
                    // has5gType is true only for type 4; a missing key reads as 0 and so gives
                    // false.
                    int _5g = typeObj.optInt("type");
                    owner.has5gType = _5g == 4;
                    // When type is 4 and type_5g is present, type_5g decides instead: type=4 with
                    // type_5g=2 gives false, and type=3 stays false whatever type_5g holds.
                    if (owner.has5gType && typeObj.has("type_5g")) {
                        _5g = typeObj.optInt("type_5g");
                        owner.has5gType = _5g == 4;
                    }
                    owner.showResult();
                    owner.refreshItems();
                    RouterUtils.setWifiStrengthChecked(owner.activity, owner.has5gType);
                }
            }

        }
    }
