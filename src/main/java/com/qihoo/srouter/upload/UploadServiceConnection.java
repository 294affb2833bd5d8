/*
 * Receives the binding result for UploadManager. On connect, under the manager's lock, it takes
 * the service from an UploadBinder and registers the dispatcher. connecting is cleared even for
 * another binder type, so a later getService can bind again. Disconnect unregisters the dispatcher
 * and clears all three fields outside the lock.
 */
package com.qihoo.srouter.upload;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class UploadServiceConnection implements ServiceConnection {
	final UploadManager manager;

	UploadServiceConnection(UploadManager manager) {
		this.manager = manager;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		synchronized(manager.lock) {
			if(service instanceof UploadBinder) {
				manager.service = ((UploadBinder)service).getService();
				manager.service.addListener(manager.listener);
				manager.bound = true;
			}
			manager.connecting = false;
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		if(manager.service != null) {
			manager.service.removeListener(manager.listener);
		}
		manager.service = null;
		manager.bound = false;
		manager.connecting = false;
	}
}
