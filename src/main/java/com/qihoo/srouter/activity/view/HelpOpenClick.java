/*
 * Click listener that opens the diagnosis help web view for the banner's activity through
 * AppUtils.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.util.AppUtils;

class HelpOpenClick implements View.OnClickListener {
    final BannerDiagnosisView owner;

    HelpOpenClick(BannerDiagnosisView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        AppUtils.openDiagnoseWebview(owner.activity);
    }
}
