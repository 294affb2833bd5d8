/*
 * Starts the message service through the package context, logging any exception instead of letting
 * it reach the caller.
 */
package com.qihoo.srouter.util;

import android.content.Context;
import android.content.Intent;

import com.qihoo.srouter.ex.MessageService;

public class ServiceStarter {

    public static void startMessageService(Context ctx) {
        try {
            final Context serviceContext = AppUtils.getPackageContext(ctx);
            // The intent is built with the caller's context, but it is sent through the context
            // that AppUtils returns.
            Intent intent = new Intent(ctx, MessageService.class);
            serviceContext.startService(intent);
        } catch (Exception e) {
            Logger.warning("ServiceUtils", "startMsgServiceFromReceiver Exception ", e);
        }
    }
}
