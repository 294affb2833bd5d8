/*
 * A Runnable whose run does nothing; it only keeps the service.
 */
package com.qihoo.srouter.upload;

class NoOpRunnable implements Runnable {
    final UploadService service;

    NoOpRunnable(UploadService service) {
        this.service = service;
    }

    @Override
    public void run() {

    }
}
