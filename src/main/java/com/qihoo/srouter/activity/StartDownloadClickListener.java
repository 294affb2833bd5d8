/*
 * Click listener that starts TestActivity's downloadTask through DownloadManager.startTask,
 * passing the activity's activity field and the flags true and false.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.download2.DownloadManager;

class StartDownloadClickListener implements View.OnClickListener
{
    final TestActivity activity;
    
    StartDownloadClickListener(TestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        DownloadManager.startTask(activity.activity, activity.downloadTask, true, false);
    }
}
