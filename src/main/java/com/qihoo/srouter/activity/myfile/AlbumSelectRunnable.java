/*
 * Runs after the delay set by AlbumClickListener. It hides the album list, titles the folder menu
 * with the chosen album's name and starts the background load.
 */
package com.qihoo.srouter.activity.myfile;

class AlbumSelectRunnable implements Runnable {
    final AlbumClickListener clickListener;
    
    AlbumSelectRunnable(AlbumClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.adapter.activity.hideAlbums();
        clickListener.adapter.activity.folderMenu.setTitle(clickListener.album.name);
        new AlbumLoadThread2(this).start();
    }
}
