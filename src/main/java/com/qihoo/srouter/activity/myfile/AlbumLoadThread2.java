/*
 * Worker thread that loads the activity's currently selected album through the media strategy off
 * the UI thread, then posts the result to the activity's handler as message 1.
 */
package com.qihoo.srouter.activity.myfile;

class AlbumLoadThread2 extends Thread {
    final AlbumSelectRunnable selectRunnable;
    AlbumLoadThread2(AlbumSelectRunnable selectRunnable) {
        this.selectRunnable = selectRunnable;
    }
    
    @Override
    public void run() {
        // selectedAlbum is read when the thread runs, not when it was created.
        Object albumObject = selectRunnable.clickListener.adapter.activity.mediaStrategy.loadItems(selectRunnable.clickListener.adapter.activity, selectRunnable.clickListener.adapter.activity.selectedAlbum);
        selectRunnable.clickListener.adapter.activity.handler.obtainMessage(1, albumObject).sendToTarget();
    }
}
