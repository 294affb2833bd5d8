/*
 * Click handler for the guest screen's blacklist entry. Each click launches BlackListActivity from
 * the owner's activity through ActivityUtils.startNewTask.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.activity.BlackListActivity;
import com.qihoo.srouter.util.ActivityUtils;

class BlacklistClickListener implements View.OnClickListener{
    final GuestModeView owner;

    BlacklistClickListener(GuestModeView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ActivityUtils.startNewTask(owner.activity, BlackListActivity.class);
    }
}
