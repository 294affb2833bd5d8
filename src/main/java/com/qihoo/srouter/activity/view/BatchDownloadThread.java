/*
 * Starts a download on a background thread for each selected file, pacing the requests and
 * stopping early once cancel() has been called. Each selected item that is not already downloading
 * goes to MyFileListView.downloadFile, followed by a pause of up to 800 ms. The outcome, completed
 * or cancelled, is posted to the UI thread through BatchDownloadFinishRunnable.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.model.FileItem;

class BatchDownloadThread extends Thread
{
    final MyFileListView fileList;
    private boolean cancelled = false;

    ImageLoadingDialog progress;

    public BatchDownloadThread(MyFileListView fileList, ImageLoadingDialog progress)
    {
        super();
        this.fileList = fileList;
        this.progress = progress;
    }

    public void cancel()
    {
        cancelled = true;
    }

    @Override
    public void run()
    {
        int resultCode;
        // The count is read once, so the loop expects the selection to keep at least this many
        // items while it runs.
        int totalCount = fileList.adapter.getSelectedItems().size();
        FileItem fileItem;
        for ( int pos = 0 ; pos < totalCount ; pos++ )
        {
            fileItem = (FileItem) fileList.adapter.getSelectedItems().get(pos);
            if ( ! fileList.isDownloading(fileItem) )
            {
                fileList.downloadFile(fileItem);

                try
                {
                    synchronized (this)
                    {
                        // Nothing shown calls notify, so this waits the full 800 ms unless the
                        // thread is interrupted; any exception is swallowed and the loop goes on.
                        wait(800);
                    }
                }
                catch (Exception e)
                {

                }

                /* 用户取消 */
                if ( cancelled )
                {
                    // Cancellation is checked only after a download was started, so items that are
                    // already downloading are passed over without a check.
                    resultCode = R.string.myfile_loading_download_add_to_download_list_cancel;

                     fileList.activity.runOnUiThread(new BatchDownloadFinishRunnable(this, resultCode));

                     return;
                }
            }
        }

        resultCode = R.string.myfile_loading_download_add_to_download_list;

        fileList.activity.runOnUiThread( new BatchDownloadFinishRunnable(this, resultCode) );
    }
}
