/*
 * Click listener that starts UploadTestActivity's uploadTask through UploadManager.startUpload,
 * passing the activity's activity field and the flags true and false.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.upload.UploadManager;

class UploadClickListener implements View.OnClickListener
{
    final UploadTestActivity activity;
    
    UploadClickListener(UploadTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        UploadManager.startUpload(activity.activity, activity.uploadTask, true, false);
    }
}
