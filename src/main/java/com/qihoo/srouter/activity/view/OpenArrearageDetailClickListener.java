/*
 * Click handler that opens ArrearageExceptionDetailActivity in a new task, using the activity held
 * by the owning DiagnosisView as the launch context.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.activity.ArrearageExceptionDetailActivity;
import com.qihoo.srouter.util.ActivityUtils;

class OpenArrearageDetailClickListener implements View.OnClickListener {
    OpenArrearageDetailClickListener(DiagnosisView diagnosisView) {
        this.owner = diagnosisView;
    }
    final DiagnosisView owner;

    @Override
    public void onClick(View v) {
        ActivityUtils.startNewTask(owner.activity, ArrearageExceptionDetailActivity.class);
    }
}
