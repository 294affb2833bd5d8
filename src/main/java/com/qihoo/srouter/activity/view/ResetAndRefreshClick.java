/*
 * Switches the banner to its optimizing view first, then asks the diagnosis manager to resume
 * optimization.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class ResetAndRefreshClick implements View.OnClickListener {
    final BannerDiagnosisView owner;

    ResetAndRefreshClick(BannerDiagnosisView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showOptimizing(false);
        owner.diagnosisManager.resumeOptimize();
    }
}
