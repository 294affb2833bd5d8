/*
 * Translates controller events into banner updates. Item and progress events change only the
 * subtitle text and the ring value. Start, completion and stop events choose a whole layout from
 * the controller's problem, warning and optimized flags.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.diagnosis.DiagnosisItem;
import com.qihoo.srouter.diagnosis.DiagnosisViewCallback;

class DiagnosisStateListener implements DiagnosisViewCallback {
    final BannerDiagnosisView owner;

    DiagnosisStateListener(BannerDiagnosisView view) {
        this.owner = view;
    }

    @Override
    public void onItemDiagnosed(DiagnosisItem item) {
        this.owner.subtitleView.setText(item.diagnosingTextRes);
    }

    @Override
    public void onDiagnoseProgress(DiagnosisItem item, int progress) {
        // STATE_PASSED (0) is the has-problem result here; any other state shows the no-problem
        // text.
        this.owner.subtitleView.setText(item.state == DiagnosisItem.STATE_PASSED ? item.getResultText(this.owner.activity) : item.getProblemText(this.owner.activity));
        this.owner.progressBar.setProgress(progress);
    }

    @Override
    public void onOptimizeProgress(DiagnosisItem item, int progress) {
        // Optimization progress moves only the ring; the subtitle keeps its last text.
        this.owner.progressBar.setProgress(progress);
    }

    @Override
    public void onAllFinished() {
        // Problems are checked before optimized items, so a run with both shows the
        // finished-diagnosis layout; only a run with neither reaches full score.
        if (this.owner.diagnosisManager.hasProblem()) {
            this.owner.showFinishDiagnosis();
        } else if (this.owner.diagnosisManager.hasOptimized()) {
            this.owner.showPartDiagnosisDone();
        } else {
            this.owner.showFullScore();
        }
    }

    @Override
    public void onItemOptimized(DiagnosisItem item) {
        this.owner.subtitleView.setText(item.iconRes);
    }

    @Override
    public void onDiagnoseComplete() {
        // The selection is cleared before a layout is chosen; here optimized items take precedence
        // over problems and warnings, the reverse of the order in onAllFinished.
        this.owner.diagnosisManager.clearSelection();
        if (this.owner.diagnosisManager.hasOptimized()) {
            this.owner.showPartOptimizeDone();
        } else if (this.owner.diagnosisManager.hasProblem() || this.owner.diagnosisManager.hasWarning()) {
            this.owner.showOptimizeFinished();
        } else {
            this.owner.showPerfectScore();
        }
    }

    @Override
    public void onDiagnoseStart() {
        // With problems present, the optimize-result layout offers one-click optimize; otherwise
        // the reoptimize layout is shown.
        if (this.owner.diagnosisManager.hasProblem()) {
            this.owner.showOptimizeResult();
        } else {
            this.owner.showReoptimize();
        }
    }

    @Override
    public void onOptimizeStart(DiagnosisItem item) {
        this.owner.showRemainOptimizing();
    }

    @Override
    public void onDiagnoseFinished(DiagnosisItem item, int progress) {
        this.owner.progressBar.setProgress(progress);
    }

    @Override
    public void onOptimizeFinished(DiagnosisItem item, int progress) {
        this.owner.progressBar.setProgress(progress);
    }

    @Override
    public void onDiagnoseStopped() {
        this.owner.showException();
    }
}
