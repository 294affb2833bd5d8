/*
 * Response handler for one of SafeGuardDetailActivity's log lists. parseResponse casts
 * responseData to a DeviceConfig list and passes it to applyList, which changes the activity's
 * view and list state.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.DeviceConfig;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

/**
 * Puts a successful list response into activity.scanLogs and always runs loadVisitLogs first.
 */
class SecurityBlacklistCallbackB extends ResultCallback
{
    final SafeGuardDetailActivity activity;
    
    SecurityBlacklistCallbackB(SafeGuardDetailActivity activity)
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
    {}
    
    public void applyList(int code, String message, List<DeviceConfig> results)
    {
        activity.loadVisitLogs();
        // Code 0 is treated as success. A null or empty list hides id_security_list_devider, and a
        // non-zero code toasts the message only when it has text.
        if (code == 0) {
            if (results != null && !results.isEmpty()) {
                activity.scanLogs.addAll(results);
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
