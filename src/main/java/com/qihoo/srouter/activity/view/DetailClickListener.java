/*
 * Starts DiagnosisActivity through ActivityUtils.startNewTask when the detail view of
 * DiagnosisView is tapped. It is registered in initViews.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.activity.DiagnosisActivity;
import com.qihoo.srouter.util.ActivityUtils;

class DetailClickListener implements View.OnClickListener {
    final DiagnosisView owner;

    DetailClickListener(DiagnosisView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ActivityUtils.startNewTask(owner.activity, DiagnosisActivity.class);
    }
}
