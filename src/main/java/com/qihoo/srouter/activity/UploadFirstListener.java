/*
 * On click, stops the UploadManager task for a fixed test download address, passing true, and
 * starts nothing else.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.upload.UploadManager;

class UploadFirstListener implements View.OnClickListener {

    final UploadTestActivity activity;

    UploadFirstListener(final UploadTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UploadManager.stopTask(this.activity.activity, "http" +
                "://dlsw.baidu.com/sw-search-sp/soft/50/15945/baofeng5.37.0529.1111.1401354034.exe", true);
    }
}
