/*
 * ContentObserver that watches for provider changes. On any change it reads the
 * local_manage_token_key preference through ProviderHelper and compares it with the local push
 * handler's user id. If the value changed, it stores it and restarts the local push client on a
 * new thread.
 */
package com.qihoo.srouter.ex;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.util.Logger;

class TicketObserver extends ContentObserver {
    private Context context;
    final MessageService service;
    
    public TicketObserver(MessageService messageservice,
    		Context context, Handler handler) {
        super(handler);
        service = messageservice;
        this.context = context;
    }

    @Override
    public void onChange(boolean b) {
        String ticket = ProviderHelper.queryPref(context, "local_manage_token_key");
        String oldQid = service.localHandler.getUserId();
        Logger.debug("MessageService", "+++++++++ Changed Ticket +++++++++ = " + ticket);
        // Same change rule as setUserInfo. Example: "t1" to "t2" restarts. "t1" to empty stores
        // the empty value, and the restart then stops the client because the id is empty.
        if ((TextUtils.isEmpty(oldQid) && !TextUtils.isEmpty(ticket)) ||
                (!TextUtils.isEmpty(oldQid) && !oldQid.equals(ticket))) {
            service.localHandler.setUserId(ticket);
            new Thread(new TicketSyncTask(this)).start();
        }
    }
}
