/*
 * Click handler that starts a diagnosis run on the owning DiagnosisView each time its view is
 * tapped.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
    CheckClickListener(DiagnosisView diagnosisView) {
        this.owner = diagnosisView;

    }

    final DiagnosisView owner;

    @Override
    public void onClick(View v) {
        owner.startDiagnosis();
    }
}
