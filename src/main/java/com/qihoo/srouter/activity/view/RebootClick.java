/*
 * Opens MainActivity in a new task with execute_reboot_key set to true. No reboot request is sent
 * from here; the flag is left for MainActivity to act on.
 */
package com.qihoo.srouter.activity.view;

import android.content.Intent;
import android.view.View;

import com.qihoo.srouter.activity.MainActivity;
import com.qihoo.srouter.util.ActivityUtils;

class RebootClick implements View.OnClickListener {
    final SlideMenuController owner;

    RebootClick(SlideMenuController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, MainActivity.class);
        intent.putExtra("execute_reboot_key", true);
        ActivityUtils.startIntentNewTask(owner.activity, intent);
    }
}
