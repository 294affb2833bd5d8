/*
 * Orders FileItem entries for MyFileListAdapter through a fixed chain of status tests, with every
 * decision delegated to helpers on the adapter. At each level, two items on the same side of a
 * test move on to the next test or are ordered by time. When they differ, the matching
 * first-helper decides from item1 alone.
 */
package com.qihoo.srouter.adapter;

import com.qihoo.srouter.model.FileItem;
import com.qihoo.srouter.upload.UploadStatus;

import java.util.Comparator;

/**
 * Named items come before unnamed ones. Among named items the order is error, running or
 * merging, pending, success, then the rest, each group newest first. Unnamed items are newest
 * first.
 */
class FileComparator implements Comparator {
    final MyFileListAdapter adapter;

    FileComparator(MyFileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareFiles((FileItem) obj1, (FileItem) obj2);
    }

    public int compareFiles(FileItem item1, FileItem item2) {
        int ret;
        if (item1.hasName() && item2.hasName()) {
            int status1 = item1.getStatus();
            int status2 = item2.getStatus();
            // Example: an error item against a pending one passes neither this test nor the next,
            // so compareErrorFirst returns -1 if item1 is the error item and 1 otherwise.
            if (UploadStatus.isErrorStatus(status1) && UploadStatus.isErrorStatus(status2)) {
                ret = adapter.compareByTime(item1, item2);
            } else if (!UploadStatus.isErrorStatus(status1) && !UploadStatus.isErrorStatus(status2)) {
                if (UploadStatus.isRunningOrMergingStatus(status1) && UploadStatus.isRunningOrMergingStatus(status2)) {
                    ret = adapter.compareByTime(item1, item2);
                } else if (!UploadStatus.isRunningOrMergingStatus(status1) && !UploadStatus.isRunningOrMergingStatus(status2)) {
                    if (UploadStatus.isPendingStatus(status1) && UploadStatus.isPendingStatus(status2)) {
                        ret = adapter.compareByTime(item1, item2);
                    } else if (!UploadStatus.isPendingStatus(status1) && !UploadStatus.isPendingStatus(status2)) {
                        if (UploadStatus.isSuccessStatus(status1) && UploadStatus.isSuccessStatus(status2)) {
                            ret = adapter.compareByTime(item1, item2);
                        } else if (!UploadStatus.isSuccessStatus(status1) && !UploadStatus.isSuccessStatus(status2)) {
                            // Named items outside all four status groups are ordered only by
                            // modified time.
                            ret = adapter.compareByTime(item1, item2);
                        } else {
                            ret = adapter.compareSuccessFirst(item1, item2);
                        }
                    } else {
                        ret =  adapter.comparePendingFirst(item1, item2);
                    }
                } else {
                    ret =  adapter.compareRunningOrMergingFirst(item1, item2);
                }
            } else {
                ret =  adapter.compareErrorFirst(item1, item2);
            }
        } else if (!item1.hasName() && !item2.hasName()) {
            ret =  adapter.compareByTime(item1, item2);
        } else {
            // Exactly one of the two has a name here, and compareDirFirst puts that one first.
            ret = adapter.compareDirFirst(item1, item2);
        }
        return ret;
    }
}
