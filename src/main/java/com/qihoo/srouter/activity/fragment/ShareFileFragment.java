/*
 * A file tab built around MyFileListView, which holds the shared file list and its menus. Tab
 * events map onto that view: refresh closes menus, key events close an open menu, tab and user
 * visibility trigger loading, and upload picks are passed on. The view is created in onCreateView,
 * so the callbacks that use it, apart from onDestroy, assume it already exists.
 */
package com.qihoo.srouter.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.srouter.activity.myfile.FileTabFragment;
import com.qihoo.srouter.activity.view.MyFileListView;
import com.qihoo.srouter.util.Logger;

import java.util.ArrayList;

public class ShareFileFragment extends FileTabFragment {

    private MyFileListView shareFileView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        shareFileView = new MyFileListView(getActivity(), inflater, container);
        return shareFileView.getRootView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareFileView != null) {
            shareFileView.onDestroy();
        }
    }

    @Override
    public void onCreateData() {

    }

    @Override
    public void onRefresh() {
        shareFileView.dismissMenus();
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        Logger.debug("ShareFileFragment","onKeyDown, keyCode = " + keyCode);
        // The return value tells the host whether the key was consumed, and it comes from closing
        // a menu.
        return shareFileView.closeMenuIfShowing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 marks an upload into the root folder; any other code, such as 1001,
        // uploads with isRoot false. The result code is not checked, only whether data is present.
        boolean isRoot = requestCode == 1000;
        if(data == null) {
            return;
        }
        ArrayList<String> uploadFilePaths = data.getStringArrayListExtra("upload_file_list_key");
        shareFileView.uploadLocalFiles(uploadFilePaths,isRoot);
    }

    @Override
    public void onTabVisible(int position) {
        super.onTabVisible(position);
        shareFileView.handleLoadResult(position);
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        super.setUserVisible(isVisibleToUser);
        shareFileView.refresh(isVisibleToUser);
    }
}
