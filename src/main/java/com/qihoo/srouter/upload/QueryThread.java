/*
 * Loads the stored tasks for one manufacturer and product off the main thread and replaces the
 * service's whole task map with them. It then posts the callback, so the callback runs on the main
 * handler after the map is set.
 */
package com.qihoo.srouter.upload;

class QueryThread extends Thread {
    final UploadService service;
    final String manufacturer;
    final String product;
    final UploadListListener callback;

    QueryThread(UploadService service, String manufacturer, String product, UploadListListener callback) {
        this.service = service;
        this.manufacturer = manufacturer;
        this.product = product;
        this.callback = callback;

    }

    @Override
    public void run() {
        service.taskMap = UploadDatabase.getInstance(service).queryByUsb(manufacturer, product);
        if (callback != null)
            UploadService.mainHandler.post(new QueryCallbackRunnable(this));
    }
}
