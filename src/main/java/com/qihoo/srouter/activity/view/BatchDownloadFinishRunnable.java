/*
 * Runs on the UI thread when a batch download ends: it shows the given string resource as a bottom
 * toast, then closes the parent thread's progress dialog and the file list's menus.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.util.ToastHelper;

class BatchDownloadFinishRunnable implements Runnable
{
    final BatchDownloadThread parent;
    final int resultId;

    BatchDownloadFinishRunnable( BatchDownloadThread parent , int resultId )
    {
        this.parent = parent;
        this.resultId = resultId;
    }

    @Override
    public void run()
    {
        /* 下载完毕 */
        ToastHelper.showBottomToast( parent.fileList.activity , parent.fileList.activity.getString(this.resultId));
        parent.progress.dismiss();
        parent.fileList.dismissMenus();
    }
}
