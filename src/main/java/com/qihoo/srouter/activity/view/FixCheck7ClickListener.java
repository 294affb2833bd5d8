/*
 * Click handler on DiagnosisView that shows the fixing state, then runs NetDiagnoseFixTask with
 * code "7" and FixCheck7Callback for the result.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.task.NetDiagnoseFixTask;

class FixCheck7ClickListener implements View.OnClickListener {
    FixCheck7ClickListener(DiagnosisView diagnosisView) {
        this.owner = diagnosisView;
    }
    final DiagnosisView owner;

    @Override
    public void onClick(View v) {
        owner.showFixing();
        new NetDiagnoseFixTask(owner.activity).execute(new FixCheck7Callback(this), "7");
    }
}
