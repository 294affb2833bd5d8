/*
 * Forwards a click on the send control to FeedbackActivity.send, passing the clicked view.
 */
package com.qihoo.srouter.activity;

import android.view.View;

class FeedbackSendListener
    implements android.view.View.OnClickListener
{

    final FeedbackActivity activity;

    FeedbackSendListener(FeedbackActivity eedbackactivity)
    {
        activity = eedbackactivity;
    }

    public void onClick(View view)
    {

		activity.send(view);
    }
}
