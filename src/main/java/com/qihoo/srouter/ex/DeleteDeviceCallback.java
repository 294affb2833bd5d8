package com.qihoo.srouter.ex;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

/**
 * Handles the result of deleting a device. Code 0 resets the new-device count. Any other code shows
 * a failure toast and shows the push notification for the message again.
 */
class DeleteDeviceCallback extends ResultCallback {
	final MessageService service;
    final String deviceId;
    
    DeleteDeviceCallback(MessageService messageservice, String s) {
        super();
        service = messageservice;
        deviceId = s;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void parseResponse(int i, String s, Object obj) {
        Logger.debug("MessageService", "errCode = " + i + ",errMsg = " + s
        		+ ",retObj = " + obj);

        if (i == 0) {
            service.resetNewDeviceCount();
        } else {
            ToastHelper.showBottomToast(service.context, 
            		service.context.getString(R.string.delete_guest_device_faild));
            service.showPushNotification(deviceId, true);
        }
    }
}
