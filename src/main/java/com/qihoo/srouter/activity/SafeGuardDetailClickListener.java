/*
 * Click handler that only shows a tip toast in experience mode, and otherwise opens
 * SafeGuardDetailActivity as a new task. The mode flag is read from preferences on every click, so
 * it follows changes made elsewhere.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.ToastHelper;

class SafeGuardDetailClickListener implements View.OnClickListener {
    final SafeGuardActivity2 activity;

    SafeGuardDetailClickListener(SafeGuardActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean isExperienceMode = RouterPrefs.loadFlagBoolean(activity.activity, "is_experience_mode");
        if (isExperienceMode) {
            ToastHelper.showBottomToast(activity.activity, R.string.experience_mode_tip);
        } else {
            ActivityUtils.startNewTask(activity.activity, SafeGuardDetailActivity.class);
        }
    }
}
