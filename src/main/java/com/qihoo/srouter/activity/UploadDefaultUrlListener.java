/*
 * On click, cancels the UploadManager task for a fixed test download address, using the context
 * held by the owning test activity. Nothing is started afterwards.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.upload.UploadManager;

class UploadDefaultUrlListener implements View.OnClickListener {

    final UploadTestActivity activity;

    UploadDefaultUrlListener(final UploadTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UploadManager.cancelTask(this.activity.activity, "http" +
                "://dlsw.baidu" +
                ".com/sw-search-sp/soft/50/15945/baofeng5.37.0529.1111" +
                "" +
                ".1401354034.exe");
    }
}
