/*
 * Holds the file activity but ignores every click, since onClick has an empty body.
 */
package com.qihoo.srouter.activity;

import android.view.View;

class MyFileEmptyClickListener implements View.OnClickListener {
    final MyFileActivity activity;

    MyFileEmptyClickListener(MyFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
