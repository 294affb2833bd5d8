/*
 * Click listener that opens DiagnosisActivity in a new task, started from the banner's activity.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.activity.DiagnosisActivity;
import com.qihoo.srouter.util.ActivityUtils;

class DiagnosisOpenClick implements View.OnClickListener {
    final BannerDiagnosisView owner;

    DiagnosisOpenClick(BannerDiagnosisView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ActivityUtils.startNewTask(owner.activity, DiagnosisActivity.class);
    }
}
