/*
 * On a click, shows a SafeTipsPopup built with the value 5, anchored to the clicked 2.4G channel
 * view.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class Channel24GClickListener implements View.OnClickListener {
    final MyRouterView view;

    Channel24GClickListener(MyRouterView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        SafeTipsPopup dialog = new SafeTipsPopup(view.activity, 5);
        dialog.show(v);
    }
}
