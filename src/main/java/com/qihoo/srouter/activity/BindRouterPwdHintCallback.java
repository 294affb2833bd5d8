/*
 * Fills the forgot-password detail text of BindRouterActivity from a hint query. A zero status
 * with a non-empty hint field formats that hint into the detail string. An empty hint or any other
 * status formats the unknown placeholder into the same string instead. onStart does nothing.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;

import org.json.JSONObject;

class BindRouterPwdHintCallback extends ResultCallback {
    final BindRouterActivity activity;

    BindRouterPwdHintCallback(BindRouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void parseResponse(int statusCode, String jsonObject, Object result) {
        showPasswordHint(statusCode, jsonObject, (JSONObject) result);
    }

    @Override
    public void onStart() {
    }

    /**
     * Here size carries the status code passed on from parseResponse.
     */
    public void showPasswordHint(int size, String result, JSONObject json) {
        Logger.debug("BindRouterActivity", "doQueryLoginPwd = " + json);
        // This placeholder is used whenever no hint is available.
        String wireless = this.activity.getString(R.string.user_forget_password_unknown);
        if (size == 0) {
            String hint = json.optString("hint");
            if (TextUtils.isEmpty(hint)) {
                this.activity.forgetPwdDetail.setText(this.activity.getString(R.string.user_forget_password_detail2, new Object[]{wireless}));
                return;
            } else {
                this.activity.forgetPwdDetail.setText(this.activity.getString(R.string.user_forget_password_detail2, new Object[]{hint}));
                return;
            }
        }
        this.activity.forgetPwdDetail.setText(this.activity.getString(R.string.user_forget_password_detail2, new Object[]{wireless}));
    }
}
