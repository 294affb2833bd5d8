/*
 * Connection for the bound message service. On connect it wraps the binder as IMessageService,
 * stores it on the application and registers the application's callback, so messages flow back. On
 * disconnect it clears the reference, so service calls in RouterApplication fall into their catch
 * blocks until a reconnect.
 */
package com.qihoo.srouter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qihoo.srouter.ex.aidl.IMessageServiceStub;
import com.qihoo.srouter.util.Logger;

class RouterServiceConnection implements ServiceConnection {
    final RouterApplication application;

    RouterServiceConnection(RouterApplication application) {
        this.application = application;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only a null reference is replaced, so a reconnect after onServiceDisconnected picks up
        // the new binder.
        if (application.service == null) {
            application.service = IMessageServiceStub.asInterface(service);
        }

        if (application.service != null) {
            try {
                application.service.registerCallback(application.messageListener);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Marked connected even when callback registration failed.
        application.serviceConnected = true;
        Logger.debug("RouterApplication", "The service is connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        application.service = null;
        application.serviceConnected = false;
        Logger.debug("RouterApplication", "The service is disconnected");
    }

}
