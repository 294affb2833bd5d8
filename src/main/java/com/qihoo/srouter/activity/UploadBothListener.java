/*
 * On click, stops the UploadManager task for a fixed test download address, then starts the test
 * activity's own upload task; both calls pass their boolean flags as written.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.upload.UploadManager;

class UploadBothListener implements View.OnClickListener {

    final UploadTestActivity activity;

    UploadBothListener(final UploadTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UploadManager.stopTask(this.activity.activity, "http" +
                "://dlsw" +
                ".baidu.com/sw-search-sp/soft/50/15945/baofeng5.37.0529" +
                ".1111.1401354034.exe", true);

        UploadManager.startUpload(this.activity.activity,  activity.uploadTask, true, false);
    }
}
