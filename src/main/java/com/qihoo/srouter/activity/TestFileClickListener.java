package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.activity.view.NavigationItemListener;

/**
 * Passes the clicked view to the dialog's collapseTo. The item text is ignored.
 */
class TestFileClickListener implements NavigationItemListener
{
    final TestActivity activity;
   
    TestFileClickListener(TestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, String text)
    {
        activity.dialog.collapseTo(view);
    }
}
