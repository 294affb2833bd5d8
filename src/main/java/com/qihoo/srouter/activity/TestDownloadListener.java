/*
 * Download listener that passes every task update to TestActivity.updateProgress, whatever
 * isDownloadFrame is. Added-task and all-done events do nothing.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.download2.DownloadInfo;
import com.qihoo.srouter.download2.DownloadListener;

class TestDownloadListener implements DownloadListener
{
    final TestActivity activity;
    
    TestDownloadListener(TestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTaskAdded(DownloadInfo download)
    {}

    @Override
    public void onTaskUpdated(DownloadInfo download, boolean isDownloadFrame)
    {
        activity.updateProgress(download);
    }

    @Override
    public void onAllDone()
    {}
}
