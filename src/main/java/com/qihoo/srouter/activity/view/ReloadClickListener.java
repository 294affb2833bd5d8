/*
 * Opens MyFileListView's password dialog when the view it is attached to is clicked.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final MyFileListView fileList;
    ReloadClickListener( MyFileListView fileList )
    {
        this.fileList = fileList;
    }

    @Override
    public void onClick(View v) {
        fileList.showPasswordDialog();
    }
}
