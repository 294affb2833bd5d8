/*
 * Resets the controller's items, then redraws the optimizing screen with the current score set at
 * once, without animation.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final DiagnosisView owner;

    RetryClickListener(DiagnosisView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.routerManager.resetItems();
        owner.showOptimizing(false);
    }
}
