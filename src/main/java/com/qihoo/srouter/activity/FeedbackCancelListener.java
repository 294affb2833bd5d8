/*
 * When the feedback dialog is cancelled, calls cancel(false) on the pending feedback task, if
 * there is one, and clears the activity's reference to it.
 */
package com.qihoo.srouter.activity;

import android.content.DialogInterface;

class FeedbackCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
    final FeedbackActivity activity;

    FeedbackCancelListener(FeedbackActivity eedbackactivity)
    {
        activity = eedbackactivity;
    }

	  public void onCancel(DialogInterface dialog)
	  {
	       if (activity.feedbackTask != null)
	        {
		        activity.feedbackTask.cancel(false);
		        activity.feedbackTask = null;
		   }
	  }
}
