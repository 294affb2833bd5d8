package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.diagnosis.DiagnosisItem;
import com.qihoo.srouter.diagnosis.DiagnosisViewCallback;

/**
 * Routes controller events onto the banner's views, so bindViews must have run before any of these
 * arrive.
 */
class DiagnosisStateListener implements DiagnosisViewCallback {
    final BannerDiagnosisView owner;

    DiagnosisStateListener(BannerDiagnosisView view) {
        this.owner = view;
    }

    @Override
    public void onSubtitleChanged(DiagnosisItem item) {
        this.owner.subtitleView.setText(item.diagnosingTextRes);
    }

    @Override
    public void onProgressStep(DiagnosisItem item, int progress) {
        // Picks the item's normal text when its state is STATE_NORMAL, otherwise its abnormal
        // text.
        this.owner.subtitleView.setText(item.state == DiagnosisItem.STATE_NORMAL ? item.getNormalText(this.owner.activity) : item.getAbnormalText(this.owner.activity));
        this.owner.progressBar.setProgress(progress);
    }

    @Override
    public void onProgressUpdate(DiagnosisItem item, int progress) {
        this.owner.progressBar.setProgress(progress);
    }

    @Override
    public void onDiagnosisState() {
        // Problems take precedence over optimized items; with neither, the full-score state shows.
        if (this.owner.diagnosisManager.hasProblem()) {
            this.owner.showFinishDiagnosis();
        } else if (this.owner.diagnosisManager.hasOptimized()) {
            this.owner.showPartDiagnosisDone();
        } else {
            this.owner.showFullScore();
        }
    }

    @Override
    public void onDescChanged(DiagnosisItem item) {
        this.owner.subtitleView.setText(item.iconRes);
    }

    @Override
    public void onOptimizeState() {
        // The selection is cleared before the result state is picked, on every path.
        this.owner.diagnosisManager.clearSelection();
        // Optimized items come first, then problems or warnings; with none of these, a perfect
        // score shows.
        if (this.owner.diagnosisManager.hasOptimized()) {
            this.owner.showPartOptimizeDone();
        } else if (this.owner.diagnosisManager.hasProblem() || this.owner.diagnosisManager.hasWarning()) {
            this.owner.showOptimizeFinished();
        } else {
            this.owner.showPerfectScore();
        }
    }

    @Override
    public void onOptimizeStart() {
        // With problems the optimize-result state is offered; otherwise the reoptimize prompt
        // shows.
        if (this.owner.diagnosisManager.hasProblem()) {
            this.owner.showOptimizeResult();
        } else {
            this.owner.showReoptimize();
        }
    }

    @Override
    public void onRemainOptimize(DiagnosisItem item) {
        this.owner.showRemainOptimizing();
    }

    @Override
    public void onScoreProgress(DiagnosisItem item, int progress) {
        this.owner.progressBar.setProgress(progress);
    }

    @Override
    public void onSpeedProgress(DiagnosisItem item, int progress) {
        this.owner.progressBar.setProgress(progress);
    }

    @Override
    public void onExceptionState() {
        this.owner.showException();
    }
}
