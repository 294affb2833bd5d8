/*
 * Shows the loading dialog while feedback is sent and handles the reply. Code 0 clears the saved
 * feed_back_contact text, toasts success and closes the feedback screen; any other code toasts the
 * failure string.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class FeedbackSendCallback extends ResultCallback
{

    final FeedbackActivity activity;
    final LoadingDialog task;

    FeedbackSendCallback(FeedbackActivity eedbackactivity, LoadingDialog loadingdialog)
    {
        activity = eedbackactivity;
        task = loadingdialog;
    }

    public void onStart()
    {
        super.onStart();
        task.show();
    }

    @Override
    public void parseResponse(int i, String s, Object obj)
    {
        task.dismiss();
        if(i == 0)
	    {
			RouterPrefs.saveFlagString(activity.context, "feed_back_contact", "");
	        ToastHelper.showBottomToast(activity.context, R.string.feedback_send_success);
	        activity.finish();
	    }else
		{
		  ToastHelper.showBottomToast(activity.context, R.string.feedback_send_fail);
		}
		// Cleared on both paths, so the activity no longer holds a task that has answered.
		activity.feedbackTask = null;
    }
}
