/*
 * Handles the reply to a device control request tied to one push message. The constructor fixes
 * notifyId and deviceId for the callback's life. notifyId selects the text that
 * NewDeviceBanner.describeControlResult returns on failure, with 1 as its second argument.
 * deviceId goes back to MessageService.showPushNotification so the notification for that message
 * appears again. Success only touches the service's new-device count.
 */
package com.qihoo.srouter.ex;

import android.text.TextUtils;

import com.qihoo.srouter.activity.view.NewDeviceBanner;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

class ErrorResultCallback extends ResultCallback {
	final MessageService service;
    final int notifyId;
    final String deviceId;
    
    /**
     * i becomes notifyId and s becomes deviceId; neither field changes afterwards.
     */
    ErrorResultCallback(MessageService messageservice, 
            int i, String s) {
        super();
        service = messageservice;
        notifyId = i;
        deviceId = s;
    }

    /**
     * Nothing is shown when the request starts; only parseResponse reacts.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void parseResponse(int errCode, String errMsg, Object obj) {
        // errMsg is not logged here, only the code and the result object.
        Logger.debug("MessageService",  "errCode = " + errCode 
                + ", result = " + obj);
       
        // Any non-zero code shows the control-result text for notifyId and shows the push
        // notification for the message again. Zero resets the new-device count.
        if (errCode != 0) {
            ToastHelper.showBottomToast(service.context, 
                    NewDeviceBanner.describeControlResult(service.context, 1, notifyId));
            service.showPushNotification(deviceId, true);
        } else if (errCode == 0) {
            service.resetNewDeviceCount();
        } else {
            if(TextUtils.isEmpty(errMsg)) {
            	ToastHelper.showBottomToast(service.context, 
            			NewDeviceBanner.describeControlResult(service.context, 1, notifyId));
            } else {
            	ToastHelper.showBottomToast(service.context, errMsg);
            }
        }
    }
}
