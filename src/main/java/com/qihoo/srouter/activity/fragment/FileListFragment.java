/*
 * A file tab that wraps a DownloadFileListView. The view is built in onCreateView, refreshed by
 * onRefresh and released in onDestroy, while the other tab callbacks do nothing.
 */
package com.qihoo.srouter.activity.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.srouter.activity.myfile.FileTabFragment;
import com.qihoo.srouter.activity.view.DownloadFileListView;

public class FileListFragment extends FileTabFragment {

    private DownloadFileListView fileListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fileListView = new DownloadFileListView(getActivity(), inflater, container);
        return fileListView.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before any view was created.
        if (fileListView != null) {
            fileListView.onDestroy();
        }
    }

    @Override
    public void onCreateData() {

    }

    @Override
    public void onRefresh() {
        if (fileListView != null) {
            fileListView.refresh();
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Reports the key as consumed whenever downloads exist, and ignores which key it was.
        return fileListView != null ? fileListView.hasDownloads() : false;
    }

}
