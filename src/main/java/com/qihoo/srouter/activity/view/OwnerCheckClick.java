/*
 * Click listener that starts a diagnosis by calling the banner's onStartDiagnosis.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class OwnerCheckClick implements View.OnClickListener {
    final BannerDiagnosisView owner;

    OwnerCheckClick(BannerDiagnosisView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onStartDiagnosis();
    }
}
