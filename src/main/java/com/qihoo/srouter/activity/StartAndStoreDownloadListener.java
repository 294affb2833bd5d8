/*
 * Click listener that first pauses the download task keyed by a fixed URL and then starts
 * activity.downloadTask. Both calls go through DownloadManager with TestActivity's activity field.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.download2.DownloadManager;

class StartAndStoreDownloadListener implements View.OnClickListener
{
    final TestActivity activity;
    
    StartAndStoreDownloadListener(TestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        DownloadManager.pauseTask(activity.activity, "http://dlsw.baidu.com/sw-search-sp/soft/50/15945/baofeng5.37.0529.1111.1401354034.exe", true);
        DownloadManager.startTask(activity.activity, activity.downloadTask, true, false);
    }
}
