/*
 * Runs after a successful bind. It closes the login dialogs and, unless the screen is already
 * finishing, restarts MainActivity in a new task with the reload_router_info flag set to true.
 */
package com.qihoo.srouter.activity;

import android.os.Bundle;

import com.qihoo.srouter.util.ActivityUtils;

class BindRouterNavigateTask
    implements Runnable
{
    final BindRouterCallback task;

    BindRouterNavigateTask(BindRouterCallback callback)
    {
        super();
        task = callback;
    }

    @Override
    public void run()
    {
        task.activity.closeDialogs();
        if (task.activity.loadingDialog != null)
        {
            task.activity.loadingDialog.dismiss();
        }

            // Nothing is started once the screen is finishing, and openedMain is set only when
            // MainActivity is actually launched.
            if (!task.activity.activity.isFinishing())
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("reload_router_info", true);
                ActivityUtils.startNewTaskWithExtras(task.activity.activity, MainActivity.class, bundle);
                task.activity.openedMain = true;
                task.activity.activity.finish();
            }
    }
}
