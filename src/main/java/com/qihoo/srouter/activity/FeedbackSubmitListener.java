package com.qihoo.srouter.activity;

import android.view.View;

class FeedbackSubmitListener
    implements android.view.View.OnClickListener
{

    final FeedbackActivity activity;

    FeedbackSubmitListener(FeedbackActivity eedbackactivity)
    {
        activity = eedbackactivity;
    }

    public void onClick(View view)
    {

		// The contact is always stored. The content is kept only when saveContentCheck is checked;
		// otherwise its stored copy is emptied.
		com.qihoo.srouter.ex.cache.RouterPrefs.saveFlagString(this.activity.context, "feed_back_contact", this.activity.contactEdit.getText().toString());
        if(activity.saveContentCheck.isChecked())
        	this.activity.saveContent();
		else
		    com.qihoo.srouter.ex.cache.RouterPrefs.saveFlagString(this.activity.context, "feed_back_content", "");
        activity.finish();
    }
}
