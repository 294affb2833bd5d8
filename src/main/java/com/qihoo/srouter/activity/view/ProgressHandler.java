/*
 * Each message's what value is a child index in the popup's progress container. The first child of
 * that group is a CustomProgressView, which is set to state 1, and the popup's startTime is reset
 * to now.
 */
package com.qihoo.srouter.activity.view;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.qihoo.srouter.comp.CustomProgressView;

class ProgressHandler extends Handler {
    final FireWallInfoPopup owner;

    ProgressHandler(FireWallInfoPopup owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        int index = msg.what;
        ViewGroup group = (ViewGroup) owner.progressContainer.getChildAt(index);
        CustomProgressView view = (CustomProgressView) group.getChildAt(0);
        view.setState(1);
        owner.startTime = System.currentTimeMillis();
    }
}
