/*
 * Receives the result of a file-list request for one path and passes it on to MyFileListView.
 * onStart shows the progress dialog unless this is a refresh or the activity is finishing.
 * parseResponse casts the payload to a FileItem list, and handleResult dismisses the dialog and
 * asks the view for the running uploads, with a FileListLoadedCallback that merges and displays
 * them.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.model.FileItem;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;

import java.util.List;

class FileListCallback extends ResultCallback
{
    final MyFileListView fileList;
    final boolean refresh;
    final ImageLoadingDialog progress;
    final String path;

    FileListCallback(MyFileListView fileList , boolean refresh , ImageLoadingDialog progress , String path )
    {
        super();
        this.fileList = fileList;
        this.refresh = refresh;
        this.progress = progress;
        this.path = path;
    }

    @Override
    public void parseResponse(int code, String message, Object userData )
    {
        @SuppressWarnings("unchecked")
        List< FileItem > resultList = (List< FileItem >) userData;
        handleResult(code, message, resultList);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        if ( ! refresh && !fileList.activity.isFinishing() )
            progress.show();
    }

    public void handleResult(final int code , final String message , final List<FileItem> resultList )
    {
        progress.dismiss();
        if ( resultList != null )
            Logger.debug("MyFileListView" , "retObj = " + resultList.toString() );
        // The result code is passed as FileListLoadedCallback's position argument, where 0 counts
        // as success.
        fileList.uploadFiles( new FileListLoadedCallback(this, code, resultList, message));
    }

}
