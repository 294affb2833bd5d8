/*
 * Cancels the running diagnosis and puts the banner back in its idle view at once, without waiting
 * for a callback.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class RefreshAndCloseClick implements View.OnClickListener {
    final BannerDiagnosisView owner;

    RefreshAndCloseClick(BannerDiagnosisView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.diagnosisManager.cancel();
        owner.showIdle();
    }
}
