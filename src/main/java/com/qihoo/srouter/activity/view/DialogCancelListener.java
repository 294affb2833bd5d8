/*
 * Stops the file list's current load when its dialog is cancelled, by forwarding the cancel to
 * MyFileListView.cancelLoad.
 */
package com.qihoo.srouter.activity.view;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final MyFileListView fileList;

    DialogCancelListener( MyFileListView fileList )
    {
        this.fileList = fileList;
    }

    @Override
    public void onCancel( DialogInterface dialog )
    {
        fileList.cancelLoad();
    }
}
