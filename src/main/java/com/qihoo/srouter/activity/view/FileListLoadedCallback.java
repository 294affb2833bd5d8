/*
 * Finishes a file-list load once the list of running uploads is ready. On a successful listing it
 * merges the fetched files with those uploads, caches the fetched list under the request path and
 * keeps the scroll position. On failure it toasts an error, unless the load was a refresh. It then
 * clears the view's loadTask, refills the adapter only when its contents differ, ends any
 * pull-to-refresh and shows either the list or the not-found view.
 */
package com.qihoo.srouter.activity.view;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.FileItem;
import com.qihoo.srouter.upload.UploadListListener;
import com.qihoo.srouter.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

class FileListLoadedCallback implements UploadListListener
{
    final FileListCallback parent;
    /**
     * Holds the result code from FileListCallback, not a list position; 0 means the request
     * succeeded.
     */
    final int position;
    final List<FileItem> resultList;
    final String errorMessage;

    FileListLoadedCallback( FileListCallback parent, int position, List<FileItem> resultList, String errorMessage )
    {
        this.parent = parent;
        this.position = position;
        this.resultList = resultList;
        this.errorMessage = errorMessage;
    }
    //参数为所有正在上传的任务
    @Override
    public void onListReady( ArrayList uploadTaskList )
    {
        parent.fileList.onListChanged( uploadTaskList );
        List< FileItem > adapterList = new ArrayList<>();
        // Unless a listing succeeded, only the uploads that belong to the current path are shown.
        adapterList.addAll( parent.fileList.filterUploadsInPath( uploadTaskList ) );

        if ( position == 0 && resultList != null )
        {
            // The first visible row and its pixel offset are saved, so the list can be scrolled
            // back to the same spot.
            int pos = parent.fileList.listView.getFirstVisiblePosition();
            int top = 0;
            View v = parent.fileList.listView.getChildAt( 0 );
            if ( v != null )
                top = v.getTop();

            adapterList.clear();

            adapterList = parent.fileList.mergeFileLists(resultList, uploadTaskList);
            parent.fileList.listCache.put(parent.path, resultList);

            if ( pos < parent.fileList.adapter.getCount() )
                parent.fileList.listView.setSelectionFromTop( pos, top );
        }
        else if ( position != 0 && !parent.refresh )
        {
            if (!TextUtils.isEmpty(errorMessage))
                ToastHelper.showBottomToast( parent.fileList.activity, errorMessage);
            else
                ToastHelper.showBottomToast( parent.fileList.activity , parent.fileList.activity.getString(R.string.myfile_list_get_filelist_fail));
        }

        parent.fileList.loadTask = null;

        // The adapter is rebuilt when it lacks some new item or, after a successful listing, its
        // item count differs from the new list; a failed load keeps the items already shown.
        if ( ( position == 0 && resultList != null
                && parent.fileList.adapter.getCount() != adapterList.size() )
                || !parent.fileList.adapter.getItems().containsAll(adapterList) )
        {
            // For example, if the adapter shows three items and a failed load yields two uploads
            // it already holds, containsAll is true and nothing is rebuilt.
            parent.fileList.adapter.clearItems();
            parent.fileList.adapter.addAll(adapterList);
        }

        if ( parent.fileList.pullListView.isRefreshing() )
            parent.fileList.pullListView.onRefreshComplete();

        if ( parent.fileList.adapter.isEmpty() )
            parent.fileList.showFileNotFound();
        else
            parent.fileList.showFileListContent();
    }
}
