/*
 * Click listener that makes TestActivity's dialog navigate to an entry named by the current time
 * in milliseconds as a decimal string, such as 1700000000000.
 */
package com.qihoo.srouter.activity;

import android.view.View;

class TestTimestampClickListener implements View.OnClickListener
{
    final TestActivity activity;
    
    TestTimestampClickListener(TestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        String timestamp = String.valueOf(System.currentTimeMillis());
        activity.dialog.navigateTo(timestamp);
    }
}
