/*
 * Click listener that switches the banner to its diagnosing view and resumes diagnosis, then runs
 * the stored action once a result comes back.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class CallbackClick implements View.OnClickListener {
    ActionCallback callback;
    final BannerDiagnosisView owner;

    CallbackClick(BannerDiagnosisView owner) {
        this.owner = owner;
    }

    public View.OnClickListener setCallback(ActionCallback callback) {
        this.callback = callback;
        // Returns this so it can be passed straight to setOnClickListener.
        return this;
    }

    @Override
    public void onClick(View view) {
        owner.showDiagnosing(false);
        owner.diagnosisManager.resumeDiagnosis(new CallbackAdapter(this));
    }
}
