/*
 * Click handler that opens UnknownExceptionDetailActivity in a new task, using the activity held
 * by the owning DiagnosisView as the launch context.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.activity.UnknownExceptionDetailActivity;
import com.qihoo.srouter.util.ActivityUtils;

class OpenUnknownDetailClickListener implements View.OnClickListener {
    OpenUnknownDetailClickListener(DiagnosisView diagnosisView) {
        this.owner = diagnosisView;
    }
    final DiagnosisView owner;

    @Override
    public void onClick(View v) {
        ActivityUtils.startNewTask(owner.activity, UnknownExceptionDetailActivity.class);
    }
}
