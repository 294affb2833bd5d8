/*
 * Worker thread that loads items through the media strategy with no album id off the UI thread. It
 * posts the result to the activity's handler as message 1, the same message AlbumLoadThread2
 * sends.
 */
package com.qihoo.srouter.activity.myfile;

class FileListLoadThread extends Thread {
    final UploadFileActivity activity;
    FileListLoadThread(UploadFileActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        Object myObject = activity.mediaStrategy.loadItems(activity, null);
        activity.handler.obtainMessage(1, myObject).sendToTarget();
    }
}
