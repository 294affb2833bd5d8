/*
 * A click listener that ignores clicks; onClick never uses the stored MyFileListView.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class PlaceholderClickListener2 implements View.OnClickListener
{
    final MyFileListView fileList;

    PlaceholderClickListener2( MyFileListView fileList )
    {
        this.fileList = fileList;
    }

    @Override
    public void onClick( View view )
    {
        // do nothing
    }
}
