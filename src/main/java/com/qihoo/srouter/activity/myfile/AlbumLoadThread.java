/*
 * Loads the media folder list on a background thread and posts it to the activity's handler as
 * message 2.
 */
package com.qihoo.srouter.activity.myfile;

import android.os.Message;

class AlbumLoadThread extends Thread {

    final UploadFileActivity activity;

    AlbumLoadThread(UploadFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If a load is already running, this thread exits without posting anything. Once a load
        // has run, mediaFolders is reused instead of queried again.
        if (activity.loading.compareAndSet(false, true)) {
            if (activity.mediaFolders == null) {
                activity.mediaFolders = activity.mediaStrategy.loadRoots(activity);
            }
            Message msg = activity.handler.obtainMessage(2, activity.mediaFolders);
            msg.sendToTarget();
            activity.loading.set(false);
        }
    }
}
