/*
 * Carries out one DNS safety switch change. The dialog shows when the request starts and closes on
 * any reply. Code 0 saves the switch state in DnsSafeActivity; any other code toasts the server
 * message, or a failure text naming the switch.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class DnsSafeCallback extends ResultCallback
{
    final DnsSafeActivity activity;
    final ImageLoadingDialog task;
    final int switchType;
    final int switchValue;

    DnsSafeCallback(DnsSafeActivity dnssafeactivity, ImageLoadingDialog dialog, int switchtype, int switchvalue)
    {
        activity = dnssafeactivity;
        task = dialog;
        switchType = switchtype;
        switchValue = switchvalue;
    }

    public void onStart()
    {
        task.show();
    }

    public void parseResponse(int code, String message, Object data)
    {
        task.dismiss();
        if(code == 0)
        	 activity.saveSwitch(switchType, switchValue);
        else
		{
		     if (TextUtils.isEmpty(message))
		     {
		         // The fallback formats the label from getSwitchLabel into the failure string.
		         ToastHelper.showBottomToast(this.activity.activity, activity.getString(R.string.safe_guard_set_switcher_fail, activity.getSwitchLabel(switchType)));
		     } else
		     {
		         ToastHelper.showBottomToast(activity.activity, message);
		     }
		}
    }
}
