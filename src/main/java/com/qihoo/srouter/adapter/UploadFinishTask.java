/*
 * Delayed step for a finished upload: applies the holder's finished style, then runs the optional
 * callback, so the callback sees the row already updated.
 */
package com.qihoo.srouter.adapter;

class UploadFinishTask implements Runnable {
    final FileItemHolder holder;
    final Runnable finishCallback;

    UploadFinishTask(FileItemHolder fileItemHolder, Runnable finishCallback) {
        this.holder = fileItemHolder;
        this.finishCallback = finishCallback;
    }

    public void run() {
        holder.getComparator();
        if (finishCallback != null) {
            finishCallback.run();
        }
    }
}
