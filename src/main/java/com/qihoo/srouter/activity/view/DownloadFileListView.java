/*
 * Builds the download list screen: it inflates a layout, wires a DownloadFileListAdapter to the
 * list and its empty placeholder, then fills the adapter with every task from DownloadManager
 * sorted newest first. The constructor does all setup, so getView can be used as soon as the
 * object exists. Later calls only forward to the adapter, to dismiss menus or release it in
 * onDestroy.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.adapter.DownloadFileListAdapter;
import com.qihoo.srouter.download2.DownloadInfo;
import com.qihoo.srouter.download2.DownloadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载列表
 */
public class DownloadFileListView {

    private Activity activity;
    private View rootView;

    private ListView listView;
    private View emptyView;

    private DownloadFileListAdapter adapter;

    public DownloadFileListView(Activity activity, LayoutInflater inflater, ViewGroup parent) {
        this.activity = activity;
        // Views must exist before loading, because loadDownloads writes into the adapter created
        // in initViews.
        initViews(inflater, parent);
        loadDownloads();
    }

    public View getView() {
        return rootView;
    }

    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 初始化控件
     */
    private void initViews(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the caller decides where rootView is added.
        rootView = inflater.inflate(R.layout.view_download_file_list, parent, false);
        listView = (ListView) findViewById(R.id.list);
        emptyView = findViewById(R.id.id_view_my_file_load_empty);
        adapter = new DownloadFileListAdapter(activity, listView, emptyView);
        listView.setAdapter(adapter);
    }

    /**
     * 加载下载列表
     */
    private void loadDownloads() {
        ArrayList<DownloadInfo> downloadItems = DownloadManager.getAllTasks();
        sortByTime(downloadItems);
        adapter.addAll(downloadItems);
        // Runs after addAll so the empty placeholder matches the loaded item count.
        adapter.updateEmptyView();
    }

    private void sortByTime(List<DownloadInfo> items) {
        // A null or empty list skips sorting and is passed on unchanged.
        if (items != null && items.size() > 0) {
            Collections.sort(items, new NewestFirstComparator(this));
        }
    }

    public boolean hasDownloads() {
        // Returns whatever the adapter's dismissMenuIfShowing reports, not a count of downloads.
        return adapter.dismissMenuIfShowing();
    }

    public void onDestroy() {
        adapter.onDestroy();
    }

    public void refresh() {
        if (adapter != null) {
            adapter.dismissMenus();
        }
    }
}
