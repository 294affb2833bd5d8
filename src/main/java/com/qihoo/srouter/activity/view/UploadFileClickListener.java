/*
 * Starts an upload of a local file when its list entry is tapped. It then removes that entry from
 * the adapter and switches between the list view and the not-found view.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.model.FileItem;
import com.qihoo.srouter.upload.TaskInfo;
import com.qihoo.srouter.upload.UploadManager;

import java.io.File;

class UploadFileClickListener implements  View.OnClickListener
{
    final MyFileListView fileList;
    final String path;
    final File localFile;
    final FileItem entry;

    UploadFileClickListener( MyFileListView fileList , FileItem entry , String path , File localFile )
    {
        super();
        this.fileList = fileList;
        this.entry = entry;
        this.path = path;
        this.localFile = localFile;
    }

    @Override
    public void onClick( View v )
    {
        TaskInfo task = entry.info;

        // The display form of path with the file name appended; for example, if toDisplayPath
        // returns "/a/" and the file is x.jpg, this is "/a/x.jpg".
        String remoteFilePath = MyFileListView.toDisplayPath(path) + localFile.getName();

        task.setLocalPath( remoteFilePath );
        task.remoteHost = remoteFilePath;
        task.remoteName = localFile.getAbsolutePath();
        // 开启上传
        UploadManager.startUpload( fileList.activity, task, false, false );
        // The entry is removed as soon as startUpload returns, whatever the upload's later
        // outcome.
        fileList.adapter.removeItems(java.util.Collections.singletonList(entry));
        if ( fileList.adapter.isEmpty() )
            fileList.showFileNotFound();
        else
            fileList.showFileListContent();
    }
}
