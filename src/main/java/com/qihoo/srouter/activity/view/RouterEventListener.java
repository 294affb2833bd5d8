/*
 * Diagnosis callback reached through BannerStartClickListener. Success cancels the banner's
 * diagnosis manager, a result returns the banner to idle, and errors are ignored.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.diagnosis.DiagnosisStepCallback;
import com.qihoo.srouter.model.RouterInfo;

class RouterEventListener implements DiagnosisStepCallback {
    final BannerStartClickListener owner;

    RouterEventListener(BannerStartClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.owner.diagnosisManager.cancel();
    }

    @Override
    public void onResult(RouterInfo routerInfo) {
        owner.owner.showIdle();
    }

    @Override
    public void onError(int error) {
    }
}
