/*
 * Retry handler on the diagnosis-failed screen. startDiagnosis only shows a toast in experience
 * mode.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class StartDiagnosisClickListener implements View.OnClickListener {
    final DiagnosisView owner;

    StartDiagnosisClickListener(DiagnosisView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startDiagnosis();
    }
}
