/*
 * Header button toggle: it hides a visible album panel, and otherwise shows the progress dialog
 * and starts an album load.
 */
package com.qihoo.srouter.activity.myfile;

import android.view.View;

class AlbumToggleListener implements View.OnClickListener {

    final UploadFileActivity activity;

    AlbumToggleListener(UploadFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.albumLayout.getVisibility() == View.VISIBLE) {
            activity.hideAlbums();
        } else {
            // The dialog must be up first, because the handler shows albums only while it is
            // showing.
            activity.progressDialog.show();
            activity.loadAlbums();
        }
    }
}
