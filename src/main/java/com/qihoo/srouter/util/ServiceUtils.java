package com.qihoo.srouter.util;

import android.content.Context;
import android.content.Intent;

import com.qihoo.srouter.ex.MessageService;

public class ServiceUtils {

    public static final String TAG = "ServiceUtils";

    /**
     * Starts the service through the context from AppUtils.getPackageContext. Any exception is logged and
     * swallowed so the calling receiver keeps running.
     */
    public static void startMsgServiceFromReceiver(Context receiverCtx){
        try {
            Context pkgCtx = AppUtils.getPackageContext(receiverCtx);
            Intent msgService = new Intent(receiverCtx, MessageService.class);
            pkgCtx.startService(msgService);
        }catch (Exception e){
            LogUtil.e(TAG, "startMsgServiceFromReceiver Exception ", e);
        }
    }
}
