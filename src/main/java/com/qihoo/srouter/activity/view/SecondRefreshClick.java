package com.qihoo.srouter.activity.view;

import android.view.View;

/**
 * Same action as ProfileRefreshClick: it stops the diagnosis manager.
 */
class SecondRefreshClick implements View.OnClickListener {
    final BannerDiagnosisView owner;

    SecondRefreshClick(BannerDiagnosisView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.diagnosisManager.stop2();
    }
}
