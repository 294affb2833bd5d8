/*
 * Backs a file list that has a selection mode. Rows are built by FileItemHolder, and a separate
 * selectedItems list records which FileItem entries are picked. The selection changes in
 * toggleSelected, toggleSelectAll and setSelectMode each end with notifyDataSetChanged so rows
 * redraw. Sorting goes through FileComparator, which calls back into the compare helpers here.
 * refreshItem lets upload progress redraw just the matching visible row.
 */
package com.qihoo.srouter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.FileItem;
import com.qihoo.srouter.upload.UploadManager;
import com.qihoo.srouter.upload.UploadStatus;
import com.qihoo.srouter.upload.UploadTask;
import com.qihoo.srouter.util.FileUtil;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.StorageUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MyFileListAdapter extends BaseListAdapter {
    private ListView listView;
    private List selectedItems = new ArrayList();
    boolean selectMode = false;

    public MyFileListAdapter(Context context, ListView listView) {
        super(context);
        this.listView = listView;
    }

    /**
     * Returns the live list, so changes made by callers change the adapter's selection.
     */
    public List getSelectedItems() {
        return selectedItems;
    }

    /**
     * Selected entries leave the item list but stay in selectedItems; clearing the selection is up
     * to the caller.
     */
    public void deleteSelectedItems() {
        Logger.debug("MyFileListAdapter", "mSelectedItems.size() = " + selectedItems.size());
        removeItems(selectedItems);
    }

    /**
     * The surviving items are copied out before clearItems and re-added through the base class's
     * addAll rather than left in place.
     */
    public void removeItems(List items){
        getItems().removeAll(items);
        ArrayList list = new ArrayList(getItems());
        clearItems();
        addAll(list);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Entering or leaving select mode always starts from an empty selection.
     */
    public void setSelectMode(boolean selectMode) {
        selectedItems.clear();
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View itemView,  ViewGroup parent) {
        FileItemHolder holder;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.download_file_list_item, parent, false);
            holder = new FileItemHolder(this, itemView);
        } else {
            holder = (FileItemHolder) itemView.getTag();
        }
        holder.toggleSelected(position);
        return itemView;
    }

    public boolean isSelected(FileItem item) {
        return selectedItems.contains(item);
    }

    /**
     * Adds the item if absent and removes it if present, so two toggles restore the selection.
     */
    public void toggleSelected(int position) {
        FileItem item = (FileItem) getItem(position);
        if (isSelected(item)){
            selectedItems.remove(item);
        }else{
            selectedItems.add(item);
        }
        Logger.debug("MyFileListAdapter", "setSelected, mSelectedItems.size() = " + selectedItems.size());
        notifyDataSetChanged();
    }

    /**
     * Only sizes are compared: 3 of 5 selected becomes 5 of 5, while 5 of 5 becomes 0. An empty
     * list also just clears.
     */
    public void toggleSelectAll() {
        if (selectedItems.size() != getItems().size()){
            selectedItems.clear();
            selectedItems.addAll(getItems());
        }else{
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns false as soon as a selected item is a folder, has a name or has size -1; an empty
     * selection returns true.
     */
    public boolean allDownloaded() {
        Iterator it = selectedItems.iterator();
        while (it.hasNext()) {
            FileItem myFileInfo = (FileItem) it.next();
            if (myFileInfo.isFolder())
                return false;
            if (myFileInfo.hasName() || isUnavailable(myFileInfo)) {
                return false;
            }
        }
        return true;
    }

    public boolean isUnavailable(FileItem item) {
        return item.getSize() == -1;
    }

    /**
     * Sums the sizes of all selected items and checks the total against the chosen storage. A
     * missing location string or a type of -1 uses internal storage, and so does any type other
     * than 2.
     */
    public boolean hasSpaceForDownload() {
        boolean spaceAvailable = false;
        long sum = 0;
        for (int i = 0; i < selectedItems.size(); i++) {
                FileItem item = (FileItem) selectedItems.get(i);
                sum += item.getSize();
        }
        Logger.debug("MyFileListAdapter", "isDownloadSpaceAvailable，sum = " + sum);
        String usbLocation = RouterPrefs.loadFlagString(context, "pref_usb_storage_location");
        int usbLocationType = RouterPrefs.loadFlagInt(context, "pref_usb_storage_location_type", 0);
        if (TextUtils.isEmpty(usbLocation) || usbLocationType == -1) {
            Logger.debug("MyFileListAdapter", "isInternalStorageAvailable(mContext, sum) 1= " + FileUtil.isInternalStorageAvailable(context, sum));
            return FileUtil.isInternalStorageAvailable(context, sum);
        } else {
            if (usbLocationType == 2) {
                Logger.debug("MyFileListAdapter", "SDCardUtils.getSDFreeSize() = " + StorageUtils.getAvailableExternalBytes());
                // Strict comparison: a sum equal to the free external byte count returns false.
                if (sum < StorageUtils.getAvailableExternalBytes()) {
                    spaceAvailable = true;
                }
                return spaceAvailable;
            } else {
                Logger.debug("MyFileListAdapter", "isInternalStorageAvailable(mContext, sum) 2= " + FileUtil.isInternalStorageAvailable(context, sum));
                return FileUtil.isInternalStorageAvailable(context, sum);
            }
        }
    }

    /**
     * Stops the item's upload task by its key, then drops the item; there is no
     * notifyDataSetChanged here.
     */
    final void deleteFile(FileItem item) {
        UploadManager.stopTask(context, item.getKey(), true);
        getItems().remove(item);
    }

    @Override
    protected Comparator getComparator() {
        return new FileComparator(this);
    }

    /**
     * Newer modified time comes first. Equal times give 0.
     */
    int compareByTime(FileItem item1, FileItem item2) {
        if (item1.getModified() == item2.getModified())
            return 0;
        return item1.getModified() > item2.getModified() ? -1 : 1;
    }

    /**
     * These first-helpers are called only when the two items differ on the tested property, so
     * item1 alone settles the order.
     */
    final int compareDirFirst(FileItem item1, FileItem item2) {
        return item1.hasName() ? -1 : 1;
    }

    final int compareErrorFirst(FileItem item1, FileItem item2) {
        return UploadStatus.isErrorStatus(item1.getStatus()) ? -1 : 1;
    }

    final int compareRunningOrMergingFirst(FileItem item1, FileItem item2) {
        return UploadStatus.isRunningOrMergingStatus(item1.getStatus()) ? -1 : 1;
    }

    final int comparePendingFirst(FileItem item1, FileItem item2) {
        return UploadStatus.isPendingStatus(item1.getStatus()) ? -1 : 1;
    }

    final int compareSuccessFirst(FileItem item1, FileItem item2) {
        return UploadStatus.isSuccessStatus(item1.getStatus()) ? -1 : 1;
    }

    /**
     * Scans only the visible positions, first to last, for a named item whose upload URL equals
     * the task's. The first match has its row redrawn through the FileItemHolder held as its
     * view's tag, with the runnable passed along.
     */
    public void refreshItem(UploadTask model, Runnable runnable) {
        if (model == null)
            return;
        boolean flag = false;
        final int start = listView.getFirstVisiblePosition();
        final int end = listView.getLastVisiblePosition();
        for (int i = start; i <= end; i++) {
            FileItem myFileInfo = (FileItem) getItem(i);
            Logger.debug("MyFileListAdapter", "refreshItem, myFileInfo = " + myFileInfo);
            if (myFileInfo == null)
                continue;
            // equals is called on the item's URL, so a named item must have a non-null upload URL.
            if (myFileInfo.hasName() && myFileInfo.getUploadUrl().equals(model.getUploadUrl())) {
                flag = true;
                Logger.debug("MyFileListAdapter", "myFileInfo.mView = " + myFileInfo.tag);
                // tag is null when the item has no bound row; then nothing is redrawn and the
                // runnable is not run here.
                if (myFileInfo.tag != null) {
                    ((FileItemHolder) ((View) myFileInfo.tag).getTag()).refreshUploadState(myFileInfo, runnable);
                }
                break;
            }
        }
        // With no visible match and a done status, the runnable runs here so it still runs when
        // the row is off screen.
        if (!flag && UploadStatus.isDoneStatus(model.getStatus())) {
            if (runnable != null)
                runnable.run();
        }
    }
}
