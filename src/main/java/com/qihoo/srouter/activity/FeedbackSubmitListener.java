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

		// The header's back, as onBackPressed: the typed text is always stored. The contact is
		// kept only when contactCheckBox is checked; otherwise its stored copy is emptied.
		com.qihoo.srouter.ex.cache.RouterPrefs.saveFlagString(this.activity.context, "feed_back_contact", this.activity.contentEdit.getText().toString());
        if(activity.contactCheckBox.isChecked())
        	this.activity.saveContent();
		else
		    com.qihoo.srouter.ex.cache.RouterPrefs.saveFlagString(this.activity.context, "feed_back_content", "");
        activity.finish();
    }
}
