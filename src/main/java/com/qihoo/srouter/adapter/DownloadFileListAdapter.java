/*
 * Adapter for the download task list, built on BaseListAdapter. Rows come from DownloadInfo items
 * and are drawn by DownloadItemHolder, which keeps a pointer back to this adapter. The selection
 * fields, menus and list view are package-visible because the holder and its listeners change them
 * directly. A long press turns selectionMode on and starts filling selectedItems, and the holder
 * creates both menus.
 */
package com.qihoo.srouter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.FileTopMenuPopup;
import com.qihoo.srouter.activity.view.MyFileBottomMenu;
import com.qihoo.srouter.download2.DownloadInfo;
import com.qihoo.srouter.download2.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * List of download tasks with a long-press selection mode. Registers itself with the download
 * manager when constructed, so progress updates reach the visible rows, until onDestroy.
 */
public class DownloadFileListAdapter extends BaseListAdapter {
    MyFileBottomMenu menu;
    FileTopMenuPopup selectionMenu;

    /**
     * When true, taps toggle row checkboxes instead of acting on the task; selectedItems holds the
     * chosen DownloadInfo objects.
     */
    boolean selectionMode;
    List selectedItems = new ArrayList();

    ListView listView;
    private View emptyView;
    private DownloadListenerAdapter downloadListener;

    public DownloadFileListAdapter(Context context, ListView listView, View emptyView) {
        super(context);
        this.listView = listView;
        this.emptyView = emptyView;
        // The listener instance is kept so that onDestroy can unregister exactly this one.
        DownloadManager.addListener(downloadListener = new DownloadListenerAdapter(this));

    }

    public void onDestroy() {
        DownloadManager.removeListener(downloadListener);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DownloadItemHolder holder;
        // New rows get their holder from the DownloadItemHolder constructor, which stores itself
        // as the view's tag; recycled views read it back.
        if (view == null) {
            view = inflater.inflate(R.layout.download_file_list_item, viewGroup, false);
            holder = new DownloadItemHolder(this, view);
        } else {
            holder = (DownloadItemHolder) view.getTag();
        }
        DownloadInfo info = (DownloadInfo) getItem(i);
        holder.bind(info);
        return view;
    }

    // updates only the rows that are currently visible
    void refreshItem(DownloadInfo info) {
        if (info != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();

            // getItem returns null for positions outside the data, which the null check skips;
            // task.view is the row last bound to that task, and its tag leads to the holder to
            // update.
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                DownloadInfo task = (DownloadInfo) getItem(i);
                if (task != null && task.view != null && task.isSameFile(info)) {
                    Object tag = task.view.getTag();
                    if (tag instanceof DownloadItemHolder) {
                        DownloadItemHolder holder = (DownloadItemHolder) tag;
                        if (holder != null) {
                            holder.updateProgress(info);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the bottom menu was showing; an open selection header alone does not
     * count.
     */
    public boolean dismissMenuIfShowing() {
        if (menu != null && menu.isShowing()) {
            dismissMenus();
            return true;
        }
        return false;
    }

    public void dismissMenus() {
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
        }

        if (selectionMenu != null && selectionMenu.isShowing()) {
            selectionMenu.dismiss();
        }
    }
    public boolean isSelectMode() {
        return selectionMode;
    }

    /**
     * Drops the selected tasks from the shown list, as MyFileListAdapter does.
     */
    public void deleteSelectedItems() {
        // Removal matches by DownloadInfo equality, and selectedItems itself is not cleared here.
        items.removeAll(selectedItems);
        notifyDataSetChanged();
    }

    public void updateEmptyView() {
        // isEmpty follows getCount, so the empty view shows exactly when items has size 0.
        if (isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
}
