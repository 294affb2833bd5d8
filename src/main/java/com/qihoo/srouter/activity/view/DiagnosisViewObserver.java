/*
 * Receives diagnosis and optimization events and turns them into updates on the owning
 * DiagnosisView's wheel, progress bar and result panels. Per-item events set the wheel adapter's
 * item state and stop or keep the progress bar. The two completion events choose what the view
 * shows next. Several callbacks have empty bodies, so those events change nothing on screen.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.diagnosis.DiagnosisItem;
import com.qihoo.srouter.diagnosis.DiagnosisViewCallback;
import com.qihoo.srouter.util.Logger;

class DiagnosisViewObserver implements DiagnosisViewCallback {
    DiagnosisViewObserver(DiagnosisView diagnosisView) {
        this.owner = diagnosisView;
    }

    final DiagnosisView owner;

    @Override
    public void onDiagnoseStart() {
    }

    @Override
    public void onItemDiagnosed(DiagnosisItem diagnosisItem) {
    }

    @Override
    public void onDiagnoseProgress(DiagnosisItem diagnosisItem, int i) {
        Logger.debug("DiagnosisView", "onOneItemDiagnoseFinished diagnosisItem = " + diagnosisItem.diagnosisId);
    }

    @Override
    public void onOptimizeProgress(DiagnosisItem diagnosisItem, int i) {
    }

    @Override
    public void onAllFinished() {
        // After all items finish, a failed diagnosis shows the failed state; any other outcome
        // moves the view into the optimizing state.
        if (owner.routerManager.isDiagnosisFailed()) {
            owner.showDiagnosisFailed();
        } else {
            owner.showOptimizing(true);
        }
    }

    @Override
    public void onOptimizeStart(DiagnosisItem diagnosisItem) {
    }

    @Override
    public void onItemOptimized(DiagnosisItem diagnosisItem) {
        // An optimized item shows the progress bar and sets item state 1; finished diagnose and
        // optimize events hide it, set states 2 and 0, and stop the wheel.
        owner.showProgressBar();
        owner.wheelAdapter.setItemState(1);
    }

    @Override
    public void onDiagnoseFinished(DiagnosisItem diagnosisItem, int i) {
        owner.hideProgressBar();
        owner.wheelAdapter.setItemState(2);
        owner.wheelView.stop();
    }

    @Override
    public void onDiagnoseComplete() {
        // A warning or an optimization calls showOptimizeFailed at once; a run with neither waits
        // 2000 ms, then DelayedRecheckTask resets the wheel.
        if (owner.routerManager.hasWarning() || owner.routerManager.hasOptimized()) {
            owner.wheelView.reset();
            owner.showOptimizeFailed();
        } else {
            owner.diagnosisLayout.postDelayed(new DelayedRecheckTask(this), 2000L);
        }
    }

    @Override
    public void onOptimizeFinished(DiagnosisItem diagnosisItem, int i) {
        owner.hideProgressBar();
        owner.wheelAdapter.setItemState(0);
        owner.wheelView.stop();
    }

    @Override
    public void onDiagnoseStopped() {
    }
}
