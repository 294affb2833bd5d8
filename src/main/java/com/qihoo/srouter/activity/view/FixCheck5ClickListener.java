/*
 * Click handler on DiagnosisView that shows the fixing state, then runs NetDiagnoseFixTask with
 * code "5" and FixCheck5Callback for the result.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.task.NetDiagnoseFixTask;

class FixCheck5ClickListener implements View.OnClickListener {
    FixCheck5ClickListener(DiagnosisView diagnosisView) {
        this.owner = diagnosisView;
    }
    final DiagnosisView owner;

    @Override
    public void onClick(View v) {
        owner.showFixing();
        new NetDiagnoseFixTask(owner.activity).execute(new FixCheck5Callback(this), "5");
    }
}
