/*
 * On a click, shows a SafeTipsPopup built with the value 6, anchored to the clicked 5G channel
 * view.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class Channel5GClickListener implements View.OnClickListener {

    final MyRouterView view;

    Channel5GClickListener(MyRouterView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        SafeTipsPopup dialog = new SafeTipsPopup(view.activity, 6);
        dialog.show(v);
    }
}
