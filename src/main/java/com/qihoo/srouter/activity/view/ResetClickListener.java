/*
 * Click handler that calls stop2 on the owning DiagnosisView's router manager each time its view
 * is tapped.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    ResetClickListener(DiagnosisView diagnosisView) {
        this.owner = diagnosisView;
    }
    final DiagnosisView owner;

    @Override
    public void onClick(View v) {
        owner.routerManager.stop2();
    }
}
