/*
 * Click handler that starts MainActivity as a new task with the reload_router_info extra set to
 * true. It then sets openedMain and finishes LoginActivity.
 */
package com.qihoo.srouter.activity;

import android.os.Bundle;
import android.view.View;

import com.qihoo.srouter.util.ActivityUtils;

class LoginReloadClickListener
    implements android.view.View.OnClickListener
{

    final LoginActivity activity;

    LoginReloadClickListener(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    public void onClick(View view)
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("reload_router_info", true);
        ActivityUtils.startNewTaskWithExtras(activity.activity, MainActivity.class, bundle);
        activity.openedMain = true;
        activity.finish();
    }
}
