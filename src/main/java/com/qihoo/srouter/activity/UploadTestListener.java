/*
 * Upload callback that passes flagged updates to UploadTestActivity.updateProgress whatever
 * statusChangedFlag is. Plain onTaskUpdated calls and cancellations do nothing, so progress moves
 * only through the flagged path.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.upload.UploadCallback;
import com.qihoo.srouter.upload.UploadTask;

class UploadTestListener implements UploadCallback
{
    final UploadTestActivity activity;
    
    UploadTestListener(UploadTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTaskUpdatedWithFlag(UploadTask task, boolean statusChangedFlag)
    {
        activity.updateProgress(task);
    }

    @Override
    public void onCancelled()
    {}

    @Override
    public void onTaskUpdated(UploadTask task)
    {
    }

}
