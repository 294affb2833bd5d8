/*
 * Click listener that calls UploadManager.deleteTask for the upload task keyed by a fixed URL,
 * passing UploadTestActivity's activity field.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.upload.UploadManager;

class UploadDownloadClickListener implements View.OnClickListener
{
    final UploadTestActivity activity;
    
    UploadDownloadClickListener(UploadTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        UploadManager.deleteTask(activity.activity, "http://dlsw.baidu.com/sw-search-sp/soft/50/15945/baofeng5.37.0529.1111.1401354034.exe");
    }
}
