/*
 * Click handler that calls resumeView on the owning DiagnosisView each time its view is tapped.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class ExecuteClickListener implements View.OnClickListener {
    ExecuteClickListener(DiagnosisView diagnosisView) {
        this.owner = diagnosisView;
    }
    final DiagnosisView owner;

    @Override
    public void onClick(View v) {
        owner.resumeView();
    }
}
