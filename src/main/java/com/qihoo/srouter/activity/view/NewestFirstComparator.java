/*
 * Orders downloads by createTime descending, so the newest task comes first in the sorted list.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.download2.DownloadInfo;

import java.util.Comparator;

class NewestFirstComparator implements Comparator<DownloadInfo> {

    NewestFirstComparator(DownloadFileListView owner) {
        this.owner = owner;
    }

    final DownloadFileListView owner;

    /**
     * order descending
     */
    @Override
    public int compare(DownloadInfo lhs, DownloadInfo rhs) {
        long leftTime = lhs.createTime;
        long rightTime = rhs.createTime;
        // Example: createTime 200 against 100 returns -1, so 200 sorts first; comparing instead of
        // subtracting avoids overflow when a long difference is narrowed to int.
        if (leftTime > rightTime) {
            return -1;
        } else if (leftTime < rightTime) {
            return 1;
        } else {
            return 0;
        }
    }
}
