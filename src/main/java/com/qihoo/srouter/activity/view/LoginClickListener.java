/*
 * On a click, starts LoginActivity as a new task. MyRouterView sets it on the remote manage text
 * and toggles that text's clickability.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.activity.LoginActivity;
import com.qihoo.srouter.util.ActivityUtils;

class LoginClickListener implements View.OnClickListener {

    final MyRouterView view;

    LoginClickListener(MyRouterView view) {
        this.view = view;
    }
    @Override
    public void onClick(View v) {
        ActivityUtils.startNewTask(this.view.activity, LoginActivity.class);
    }
}
