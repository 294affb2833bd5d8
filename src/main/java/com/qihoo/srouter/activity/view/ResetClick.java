/*
 * Opens MainActivity in a new task with execute_reset_key set to true, the same hand-off
 * RebootClick uses; the reset itself is not started here.
 */
package com.qihoo.srouter.activity.view;

import android.content.Intent;
import android.view.View;

import com.qihoo.srouter.activity.MainActivity;
import com.qihoo.srouter.util.ActivityUtils;

class ResetClick implements View.OnClickListener {
    final SlideMenuController owner;

    ResetClick(SlideMenuController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, MainActivity.class);
        intent.putExtra("execute_reset_key", true);
        ActivityUtils.startIntentNewTask(owner.activity, intent);
    }
}
