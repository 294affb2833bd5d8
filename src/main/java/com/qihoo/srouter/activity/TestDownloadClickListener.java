/*
 * Click listener that calls DownloadManager.pauseTask with the flag true for the download keyed by
 * a fixed URL, passing TestActivity's activity field.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.download2.DownloadManager;

class TestDownloadClickListener implements View.OnClickListener
{
    final TestActivity activity;
    
    TestDownloadClickListener(TestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        DownloadManager.pauseTask(activity.activity, "http://dlsw.baidu.com/sw-search-sp/soft/50/15945/baofeng5.37.0529.1111.1401354034.exe", true);
    }
}
