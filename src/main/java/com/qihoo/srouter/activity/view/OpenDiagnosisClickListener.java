/*
 * Click handler that opens DiagnosisActivity in a new task, using the activity held by the owning
 * DiagnosisView as the launch context.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.activity.DiagnosisActivity;
import com.qihoo.srouter.util.ActivityUtils;

class OpenDiagnosisClickListener implements View.OnClickListener {
    OpenDiagnosisClickListener(DiagnosisView diagnosisView) {
        this.owner = diagnosisView;
    }
    final DiagnosisView owner;

    @Override
    public void onClick(View v) {
        ActivityUtils.startNewTask(owner.activity, DiagnosisActivity.class);
    }
}
