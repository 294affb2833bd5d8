/*
 * Click listener that calls DownloadManager.cancelTask for the download keyed by a fixed URL,
 * using TestActivity's activity field. It starts nothing.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.download2.DownloadManager;

class StartDownloadSilentListener implements View.OnClickListener
{
    final TestActivity activity;
    
    StartDownloadSilentListener(TestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        DownloadManager.cancelTask(activity.activity, "http://dlsw.baidu.com/sw-search-sp/soft/50/15945/baofeng5.37.0529.1111.1401354034.exe");
    }
}
