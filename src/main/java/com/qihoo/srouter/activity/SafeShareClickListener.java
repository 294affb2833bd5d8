/*
 * Click handler that shows a tip toast in experience mode and otherwise opens SafeShareActivity as
 * a new task. The mode flag is read from preferences on every click.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.ToastHelper;

class SafeShareClickListener implements View.OnClickListener {
    final SafeGuardDetailActivity activity;

    SafeShareClickListener(SafeGuardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean isExperienceMode = RouterPrefs.loadFlagBoolean(activity.activity, "is_experience_mode");
        if (isExperienceMode) {
            ToastHelper.showBottomToast(activity.activity, R.string.experience_mode_tip);
        } else {
            ActivityUtils.startNewTask(activity.activity, SafeShareActivity.class);
        }
    }
}
