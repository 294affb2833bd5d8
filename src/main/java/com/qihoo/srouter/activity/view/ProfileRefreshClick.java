package com.qihoo.srouter.activity.view;

import android.view.View;

/**
 * Click handler that asks the owner's diagnosis manager to stop.
 */
class ProfileRefreshClick implements View.OnClickListener {
    final BannerDiagnosisView owner;

    ProfileRefreshClick(BannerDiagnosisView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.diagnosisManager.stop2();
    }
}
