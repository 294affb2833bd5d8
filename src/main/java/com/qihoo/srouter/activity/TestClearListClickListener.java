/*
 * Click listener that calls clear on TestActivity's dialog.
 */
package com.qihoo.srouter.activity;

import android.view.View;

class TestClearListClickListener implements View.OnClickListener
{
    final TestActivity activity;
    
    TestClearListClickListener(TestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
    	activity.dialog.clear();
    }
}
