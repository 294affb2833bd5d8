/*
 * Handles a tap on one file's download control. If the list allows downloading and that file is
 * not already downloading, it starts the download and shows the added-to-download-list toast. A
 * repeated tap on a running download does nothing.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.FileItem;
import com.qihoo.srouter.util.ToastHelper;

class DownloadClickListener2 implements View.OnClickListener
{
    final MyFileListView fileList;
    final FileItem entry;

    DownloadClickListener2( MyFileListView fileList , FileItem entry )
    {
        super();
        this.fileList = fileList;
        this.entry = entry;
    }

    @Override
    public void onClick( View view )
    {
        if (fileList.checkDownloadAllowed() && ! fileList.isDownloading(entry))
        {
            fileList.downloadFile(entry);
            ToastHelper.showBottomToast(fileList.activity, fileList.activity.getString(R.string.myfile_loading_download_add_to_download_list));
        }
    }
}
