/*
 * Result callback whose successful rows go into SafeGuardDetailActivity.interceptLogs. onStart
 * shows the activity's statusManager. parseResponse casts the data to a DeviceConfig list for
 * applyList, which calls loadSecurityLogs and then handles the code.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.DeviceConfig;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

class SecurityBlacklistCallbackC extends ResultCallback
{
    final SafeGuardDetailActivity activity;
    
    SecurityBlacklistCallbackC(SafeGuardDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void parseResponse(int code, String message, Object responseData)
    {
        @SuppressWarnings("unchecked")
        List<DeviceConfig> result = (List<DeviceConfig>) responseData;
        applyList(code, message, result);
    }
    
    @Override
    public void onStart()
    {
        // Of the four blacklist callbacks, only this one does work when the request starts.
        activity.statusManager.show();
    }
    
    public void applyList(int code, String message, List<DeviceConfig> results)
    {
        // loadSecurityLogs runs before the code is checked, so it runs whatever the outcome.
        activity.loadSecurityLogs();
        if (code == 0) {
            // On code 0, a non-empty list is appended and an empty or null list hides the divider.
            // Other codes toast a non-empty message.
            if (results != null && !results.isEmpty()) {
                activity.interceptLogs.addAll(results);
            }
            else {
                activity.findViewById(R.id.id_security_list_devider).setVisibility(View.GONE);
            }
        }
        else {
            if (!TextUtils.isEmpty(message)) {
                ToastHelper.showBottomToast(activity.activity, message);
            }
        }
    }
}
