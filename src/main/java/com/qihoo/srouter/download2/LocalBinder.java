/*
 * Binder that hands back, through getService, the DownloadService it was built with.
 */
package com.qihoo.srouter.download2;

import android.os.Binder;

public class LocalBinder extends Binder {


    final DownloadService service;

    public LocalBinder(DownloadService service) {
        super();
        this.service = service;
    }

    public DownloadService getService() {
        return service;
    }
}
