/*
 * Retry handler on the optimize-failed screen; it calls restartOptimize, which shows the wheel and
 * restarts optimization.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class RestartOptimizeClickListener implements View.OnClickListener {
    final DiagnosisView owner;

    RestartOptimizeClickListener(DiagnosisView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.restartOptimize();
    }
}
