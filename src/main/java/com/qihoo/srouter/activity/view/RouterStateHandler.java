/*
 * Step callback that relays router lookup outcomes to DiagnosisView: success resets the diagnosis
 * items, a null router shows the diagnosis-failed state, a real router triggers
 * onRouterInfoChanged, and error codes go to showErrorForCode.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.diagnosis.DiagnosisStepCallback;
import com.qihoo.srouter.model.RouterInfo;

class RouterStateHandler implements DiagnosisStepCallback {
    RouterStateHandler(DiagnosisView diagnosisView) {
        this.owner = diagnosisView;
    }

    final DiagnosisView owner;

    @Override
    public void onSuccess() {
        owner.routerManager.resetItems();
    }

    @Override
    public void onResult(RouterInfo routerInfo) {
        // Returning early keeps onRouterInfoChanged from running for a null router.
        if (routerInfo == null) {
            owner.showDiagnosisFailed();
            return;
        }
        owner.onRouterInfoChanged();
    }

    @Override
    public void onError(int errorCode) {
        owner.showErrorForCode(errorCode);
    }
}
