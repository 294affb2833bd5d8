/*
 * Click handler on ExceptionView that shows the fixing state, then runs NetDiagnoseFixTask with
 * code "5" and routes the outcome to RepairCheck5Callback.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.task.NetDiagnoseFixTask;

/**
 * IP异常Listener
 */
class RepairCheck5ClickListener implements View.OnClickListener {
    RepairCheck5ClickListener(ExceptionView exceptionView) {
        this.owner = exceptionView;
    }
    final ExceptionView owner;

    @Override
    public void onClick(View v) {
        owner.showFixing();
        new NetDiagnoseFixTask(owner.activity).execute(new RepairCheck5Callback(this), "5");
    }
}
