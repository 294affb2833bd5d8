/*
 * Diagnosis step callback that runs the owning CallbackClick's current action when a result
 * arrives; success and error reports are ignored.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.diagnosis.DiagnosisStepCallback;
import com.qihoo.srouter.model.RouterInfo;

class CallbackAdapter implements DiagnosisStepCallback {
    final CallbackClick owner;

    CallbackAdapter(CallbackClick owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onResult(RouterInfo routerInfo) {
        // Read when the result arrives, not when the click happened.
        if (owner.callback != null) {
            owner.callback.execute();
        }
    }

    @Override
    public void onError(int error) {

    }
}
