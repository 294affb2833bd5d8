/*
 * A click listener whose onClick does nothing, so a view that uses it takes taps without any
 * effect.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class IdleClickListener implements View.OnClickListener {
    final MyFileListView fileList;
    IdleClickListener( MyFileListView fileList )
    {
        this.fileList = fileList;
    }

    @Override
    public void onClick(View v) {
       //不用做任何操作
    }
}
