/*
 * Click handler that leaves manage mode on the router list by calling exitManage on every click.
 */
package com.qihoo.srouter.activity;

import android.view.View;

class RouterManageClickListener implements View.OnClickListener {
    final RouterManageActivity activity;

    RouterManageClickListener(RouterManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitManage();
    }
}
