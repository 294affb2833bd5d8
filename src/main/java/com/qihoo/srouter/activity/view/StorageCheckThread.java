/*
 * Worker thread that deletes the storage cache path and reports back through the owner's handler.
 * It sends message 7 when the path is absent or deleted, and posts ClearCacheFailRunnable when
 * deletion fails.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.constant.AppInfo;
import com.qihoo.srouter.util.FileUtil;

import java.io.File;

class StorageCheckThread extends Thread {
    final SlideMenuController owner;

    StorageCheckThread(SlideMenuController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        File cacheFile = new File(AppInfo.STORAGE_CACHE_PATH);
        // A missing cache path counts as success.
        if (!cacheFile.exists()) {
            owner.handler.obtainMessage(7).sendToTarget();
        } else if (FileUtil.deleteFile(cacheFile)) {
            owner.handler.obtainMessage(7).sendToTarget();
        } else {
            owner.handler.post(new ClearCacheFailRunnable(this));
        }
    }
}
